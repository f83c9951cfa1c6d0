/*
 * Nothing here fills tableInfos or columnInfos, so a class must be registered in them first.
 * createTableSql builds the table statement through sqlType and formatDefault. toContentValues
 * reads the mapped fields by reflection for writes. fromCursor makes a new instance and copies row
 * values back through setValue. Fields are found by name up the superclass chain, and a column the
 * cursor lacks or a field that cannot be found is skipped.
 */
package parser

import android.content.ContentValues
import android.database.Cursor
import schema.ColumnInfo
import schema.TableInfo
import java.lang.reflect.Field

/**
 * Table and column descriptions of the registered entity classes, and the mapping between an
 * entity object and a table row. Every table has an "_id INTEGER PRIMARY KEY AUTOINCREMENT"
 * column, filled from and into the entity's "_id" field.
 */
class EntityParser {
    /** Entity class to its table. */
    val tableInfos: HashMap<Class<*>, TableInfo> = HashMap()

    /** Entity class to its columns, by field name. */
    val columnInfos: HashMap<Class<*>, HashMap<String, ColumnInfo>> = HashMap()

    /**
     * Same map object as tableInfos under another name, so a change through either is seen by
     * both.
     */
    val mDbTableMap: HashMap<Class<*>, TableInfo>
        get() = tableInfos

    /**
     * Same map object as columnInfos.
     */
    val columnMap: HashMap<Class<*>, HashMap<String, ColumnInfo>>
        get() = columnInfos

    /** Table name of a registered class, "" for any other. */
    fun tableName(clazz: Class<*>?): String = tableInfos[clazz]?.tableName ?: ""

    /**
     * Null for an unregistered class. Columns come out in HashMap order, not field order. For
     * example, a String column "name" with default it's adds ", name TEXT default 'it''s'".
     */
    fun createTableSql(clazz: Class<*>): String? {
        val tableName = tableName(clazz)
        if (tableName.isEmpty()) {
            return null
        }
        val builder = StringBuilder("CREATE TABLE IF NOT EXISTS ")
        builder.append(tableName).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT")
        // Blank column names and _id are skipped, since _id is already declared as the key above.
        columnInfos[clazz]?.values?.forEach { column ->
            if (column.columnName.isEmpty() || column.columnName == "_id") {
                return@forEach
            }
            builder.append(", ").append(column.columnName).append(" ").append(sqlType(column.type))
            // A unique column is also made not null.
            if (column.unique) {
                builder.append(" not null unique")
            }
            val defaultValue = formatDefault(column.type, column.defaultValue)
            if (defaultValue != null) {
                builder.append(" default ").append(defaultValue)
            }
        }
        builder.append(")")
        return builder.toString()
    }

    /**
     * Walks from clazz up to Object, so the nearest declaration of the name wins and inherited
     * fields are found. Gives null when no class declares it.
     */
    private fun field(clazz: Class<*>, name: String): Field? {
        var type: Class<*>? = clazz
        while (type != null && type != Any::class.java) {
            try {
                return type.getDeclaredField(name).also { it.isAccessible = true }
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        return null
    }

    /** Column values of [entity]; the "_id" is left out so the database assigns it. */
    fun toContentValues(entity: Any): ContentValues {
        val values = ContentValues()
        // Looked up by the exact runtime class, so an instance of an unregistered subclass gives
        // empty values.
        val columns = columnInfos[entity.javaClass] ?: return values
        for ((fieldName, column) in columns) {
            if (column.columnName == "_id") continue
            // A field that cannot be found reads as null and is stored as NULL.
            val value = field(entity.javaClass, fieldName)?.get(entity)
            // Booleans become 1 or 0 to fit the INTEGER type from sqlType. Any type without a
            // case, such as String, is stored as its toString().
            when (value) {
                null -> values.putNull(column.columnName)
                is Int -> values.put(column.columnName, value)
                is Long -> values.put(column.columnName, value)
                is Short -> values.put(column.columnName, value)
                is Byte -> values.put(column.columnName, value)
                is Float -> values.put(column.columnName, value)
                is Double -> values.put(column.columnName, value)
                is Boolean -> values.put(column.columnName, if (value) 1 else 0)
                is ByteArray -> values.put(column.columnName, value)
                else -> values.put(column.columnName, value.toString())
            }
        }
        return values
    }

    /** An entity of [clazz] built with its no-argument constructor and filled from the cursor row. */
    fun fromCursor(clazz: Class<*>, cursor: Cursor): Any? {
        // A class with no no-argument constructor, or whose constructor throws, gives null rather
        // than an exception.
        val entity = try {
            clazz.getDeclaredConstructor().let {
                it.isAccessible = true
                it.newInstance()
            }
        } catch (e: Exception) {
            return null
        }
        val idIndex = cursor.getColumnIndex("_id")
        if (idIndex >= 0) {
            field(clazz, "_id")?.let { setValue(it, entity, cursor, idIndex) }
        }
        columnInfos[clazz]?.forEach { (fieldName, column) ->
            val index = cursor.getColumnIndex(column.columnName)
            if (index >= 0) {
                field(clazz, fieldName)?.let { setValue(it, entity, cursor, index) }
            }
        }
        return entity
    }

    private fun setValue(field: Field, entity: Any, cursor: Cursor, index: Int) {
        // SQL NULL leaves a primitive field at its constructor value, since setting null on a
        // primitive field would throw.
        if (cursor.isNull(index)) {
            if (!field.type.isPrimitive) field.set(entity, null)
            return
        }
        when (field.type) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> field.set(entity, cursor.getInt(index))
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> field.set(entity, cursor.getLong(index))
            Short::class.javaPrimitiveType, Short::class.javaObjectType -> field.set(entity, cursor.getShort(index))
            // Cursor has no byte getter, so the int is narrowed, keeping its low eight bits.
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> field.set(entity, cursor.getInt(index).toByte())
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> field.set(entity, cursor.getFloat(index))
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> field.set(entity, cursor.getDouble(index))
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> field.set(entity, cursor.getInt(index) != 0)
            ByteArray::class.java -> field.set(entity, cursor.getBlob(index))
            else -> field.set(entity, cursor.getString(index))
        }
    }

    companion object {
        /** SQLite type of a field type. */
        @JvmStatic
        fun sqlType(type: Class<*>): String = when (type) {
            // Every integral type and Boolean share INTEGER, and any class not listed becomes
            // TEXT.
            Int::class.javaPrimitiveType, Int::class.javaObjectType,
            Long::class.javaPrimitiveType, Long::class.javaObjectType,
            Short::class.javaPrimitiveType, Short::class.javaObjectType,
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
            Float::class.javaPrimitiveType, Float::class.javaObjectType,
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> "REAL"
            ByteArray::class.java -> "BLOB"
            else -> "TEXT"
        }

        /** The default clause value for a column, null when there is none. */
        @JvmStatic
        fun formatDefault(type: Class<*>, defaultValue: String?): String? {
            // A null or empty default adds no default clause.
            if (defaultValue.isNullOrEmpty()) {
                return null
            }
            // Text defaults are quoted with inner quotes doubled. Numeric ones pass only if they
            // parse as a double, so "1.5" is kept as written and "abc" gives null, dropping the
            // clause.
            return if (sqlType(type) == "TEXT") {
                "'" + defaultValue.replace("'", "''") + "'"
            } else {
                defaultValue.toDoubleOrNull()?.let { defaultValue }
            }
        }
    }
}
