package sql

/**
 * Schema callbacks of one database; [version] is the schema version the database is opened at.
 */
open class SqlCallback(val version: Int)
