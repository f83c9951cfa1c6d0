package exceptions

/**
 * A database failure the ORM lets through to its caller instead of swallowing.
 */
class DatabaseException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
