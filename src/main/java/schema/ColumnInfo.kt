package schema

/**
 * A column as its entity field declares it: name, the schema version that added it, the field's
 * Java type, whether it is unique and its default value ("" for none).
 */
class ColumnInfo {
    var columnName: String = ""
    var version: Int = 1
    var type: Class<*> = String::class.java
    var unique: Boolean = false
    var defaultValue: String = ""
}
