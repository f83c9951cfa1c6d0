package pendant

/**
 * A pendant switch that failed for a reason the user can be told, e.g. a missing overlay
 * permission; the message is shown to the user.
 */
class PendantException(message: String) : Exception(message)
