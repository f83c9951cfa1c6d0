package schema

import db2.Index

/**
 * A table as its entity class declares it: name, the schema version that added it, its indices.
 */
class TableInfo {
    var tableName: String? = null
    var version: Int = 1
    var indices: Array<Index> = emptyArray()
}
