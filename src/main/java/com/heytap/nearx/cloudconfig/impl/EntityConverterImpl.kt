/*
 * Maps CoreEntity rows, whose values are all strings in slots data1 to data20, to a requested Java
 * type, and maps query maps the other way. convert returns data1 parsed for a primitive or String
 * target type. Any other type is built reflectively by convertToObj, which fills each field marked
 * with FieldIndex from the slot with that index. convertQuery renames a query's field-name keys to
 * "dataN" keys using the same annotation, so a query written against the target type's fields can
 * be matched against the stored slots. The companion factories are how callers obtain instances.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.QueryConverter
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import logging.LogUtils
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class EntityConverterImpl<T>(val type: Type, val annotations: Array<Annotation>, val retrofit: CloudConfigCtrl) : EntityConverter<CoreEntity, T>, QueryConverter {


    companion object {
        /**
         * Factory that always returns a converter for the given type, whatever the annotations.
         */
        val DEFAULT = object : EntityConverter.Factory() {
            override fun <T> entityConverter(type: Type, annotations: Array<Annotation>, retrofit: CloudConfigCtrl): EntityConverter<CoreEntity, T> {
                return EntityConverterImpl(type, annotations, retrofit)
            }
        }

        /**
         * Builds a converter only when the input type is exactly CoreEntity, targeting outType
         * with no annotations; any other input type is handed to the superclass factory.
         */
        val CoreEntityFactory = object : EntityConverter.ConverterFactory() {
            override fun <In, Out> createConverter(retrofit: CloudConfigCtrl, inType: Type, outType: Type): EntityConverter<In, Out>? {

                if (inType == CoreEntity::class.java) {
                    return EntityConverterImpl<Out>(outType, arrayOf(), retrofit) as EntityConverter<In, Out>
                }
                return super.createConverter(retrofit, inType, outType)
            }
        }
    }

    /**
     * Delegates to the Map overload, so a non-map argument ends in a ClassCastException here
     * rather than in the overload's try block.
     */
    override fun convertQuery(query: Any?): Any? {
        return convertQuery(query as Map<String, String>).run {
            this
        }
    }

    /**
     * Kotlin's Int::class.java and the other primitive literals here are the primitive classes
     * such as int, so only a primitive or String type reads data1 alone; a boxed type such as
     * java.lang.Integer falls to convertToObj.
     */
    override fun convert(value: CoreEntity): T? {
        with(type) {
            when (this) {
                String::class.java -> {
                    return value.data1 as T
                }
                Short::class.java -> {
                    return value.data1.toShortOrNull() as T
                }
                Int::class.java -> {
                    // Parsing is lenient: for example "42" gives 42, while "4.2" or an empty
                    // string gives null rather than throwing.
                    return value.data1.toIntOrNull() as T
                }
                Long::class.java -> {
                    return value.data1.toLongOrNull() as T
                }
                Float::class.java -> {
                    val data1 = value.data1
                    return data1.toFloatOrNull() as T
                }
                Double::class.java -> {
                    val data1 = value.data1
                    return data1.toDoubleOrNull() as T
                }
                Boolean::class.java -> {
                    // toBoolean is true only for "true" in any letter case; any other text, such
                    // as "1", gives false.
                    return value.data1.toBoolean() as T
                }
                else -> {
                    return convertToObj(value)
                }
            }
        }
    }

    /**
     * Example: for a type with a field named "city" carrying FieldIndex index 3, the query
     * {"city":"x"} becomes {"data3":"x"}. Keys that match no declared field, or a field without
     * the annotation, are dropped. If type is not a Class, the cast throws, the error is logged
     * and the original map is returned unchanged.
     */
    fun convertQuery(value: Map<String, String>): Map<String, String> {
        try {
            if (Any::class.java.isAssignableFrom(type as Class<*>) && type != String::class.java) {
                val result = ConcurrentHashMap<String, String>()

                // declaredFields covers only fields declared on this class itself, not inherited
                // ones.
                val fields = type.declaredFields
                val declaredFields = mutableListOf<Field>();

                fields.forEach {
                    if (value.containsKey(it.name))
                        declaredFields.add(it)
                }

                declaredFields.forEach {
                    val anno: FieldIndex? = it.getAnnotation(FieldIndex::class.java)
                    anno?.let { anno ->
                        result["data${anno.index}"] = value[it.name].toString()
                    }
                }
                return result
            }
        } catch (e: Exception) {
            LogUtils.w("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        return value
    }

    /**
     * Parses one slot string into a field's type. It returns null for unparsable text and for any
     * type other than String or a primitive listed here, so such fields are never set.
     */
    private fun convertToBase(entity: String, type: Type): Any? {
        with(type) {
            when (this) {
                String::class.java -> {
                    return entity
                }
                Short::class.java -> {
                    return entity.toShortOrNull()
                }
                Int::class.java -> {
                    return entity.toIntOrNull()
                }
                Long::class.java -> {
                    return entity.toLongOrNull()
                }
                Float::class.java -> {
                    return entity.toFloatOrNull()
                }
                Double::class.java -> {
                    return entity.toDoubleOrNull()
                }
                Boolean::class.java -> {
                    return entity.toBoolean()
                }
                else -> {
                    return null
                }
            }
        }
    }

    /**
     * Needs a no-argument constructor on the target class. Any reflection failure is logged and
     * yields null instead of throwing.
     */
    private fun convertToObj(entity: CoreEntity): T? {

        try {
            val any = (type as Class<*>).newInstance()
            any?.let { obj ->
                val fields = (type as Class<*>).declaredFields
                for (field in fields) {

                    val annotation = field.getAnnotation(FieldIndex::class.java) ?: continue

                    // Only indexes 1 to 19 are read; any other index yields null and the field is
                    // skipped.
                    val value: Any? = when (annotation.index) {
                        1 -> {
                            convertToBase(entity.data1, field.type)
                        }
                        2 -> {
                            convertToBase(entity.data2, field.type)
                        }
                        3 -> {
                            convertToBase(entity.data3, field.type)
                        }
                        4 -> {
                            convertToBase(entity.data4, field.type)
                        }
                        5 -> {
                            convertToBase(entity.data5, field.type)
                        }
                        6 -> {
                            convertToBase(entity.data6, field.type)
                        }
                        7 -> {
                            convertToBase(entity.data7, field.type)
                        }
                        8 -> {
                            convertToBase(entity.data8, field.type)
                        }
                        9 -> {
                            convertToBase(entity.data9, field.type)
                        }
                        10 -> {
                            convertToBase(entity.data10, field.type)
                        }
                        11 -> {
                            convertToBase(entity.data11, field.type)
                        }
                        12 -> {
                            convertToBase(entity.data12, field.type)
                        }
                        13 -> {
                            convertToBase(entity.data13, field.type)
                        }
                        14 -> {
                            convertToBase(entity.data14, field.type)
                        }
                        15 -> {
                            convertToBase(entity.data15, field.type)
                        }
                        16 -> {
                            convertToBase(entity.data16, field.type)
                        }
                        17 -> {
                            convertToBase(entity.data17, field.type)
                        }
                        18 -> {
                            convertToBase(entity.data18, field.type)
                        }
                        19 -> {
                            convertToBase(entity.data19, field.type)
                        }
                        else -> null
                    }
                    // A null value leaves the field at whatever the constructor set. For example,
                    // an int field with index 2 and data2 "abc" keeps its initial value.
                    value?.let {
                        // Lets private fields be written.
                        field.isAccessible = true
                        field.set(obj, it)
                    }
                }
            }
            return any as T?
        } catch (e: Exception) {
            LogUtils.w("EntityConverterImpl", e.message ?: "convertToObjError", e)
            return null
        }

    }


}
