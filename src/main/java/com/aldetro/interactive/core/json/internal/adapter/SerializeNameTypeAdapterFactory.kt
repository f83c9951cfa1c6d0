package com.aldetro.interactive.core.json.internal.adapter

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName as SerializeName
import com.google.gson.internal.Streams
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A TypeAdapterFactory that renames JSON keys according to @SerializeName annotations.
 *
 * On read, keys given by the annotation value or its alternates are mapped to the annotation value;
 * on write, field names are mapped back to the annotation value.
 */
class SerializeNameTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType

        // Only handle classes that use @SerializeName on the class or on a field.

        // Check if the class itself is annotated with @SerializeName
        val isAnnotated = rawType.isAnnotationPresent(SerializeName::class.java)
        
        // If not annotated and no fields have @SerializeName, skip it.
        if (!isAnnotated) {
            // Walks superclasses up to but not including Any, so an annotated inherited field also
            // qualifies.
            var hasSerializedNameField = false
            var clazz: Class<*>? = rawType
            while (clazz != null && clazz != Any::class.java) {
                if (clazz.declaredFields.any { it.isAnnotationPresent(SerializeName::class.java) }) {
                    hasSerializedNameField = true
                    break
                }
                clazz = clazz.superclass
            }
            if (!hasSerializedNameField) return null
        }

        // Get the delegate adapter (the standard behavior, avoiding infinite recursion)
        val delegate = gson.getDelegateAdapter(this, type)
        
        return SerializeNameTypeAdapter(delegate, rawType)
    }

    class SerializeNameTypeAdapter<T>(
        private val delegate: TypeAdapter<T>,
        private val rawType: Class<*>
    ) : TypeAdapter<T>() {

        // Map of JSON key -> Field name
        private val nameToField by lazy {
            val map = mutableMapOf<String, String>()
            // Traverse all superclasses to support inheritance
            var clazz: Class<*>? = rawType
            while (clazz != null && clazz != Any::class.java) {
                for (field in clazz!!.declaredFields) {
                    field.getAnnotation(SerializeName::class.java)?.let { annotation ->
                        map[annotation.value] = field.name
                        // An alternate never replaces a key already mapped. A primary value always
                        // does, even one set by a subclass field, because subclasses are visited
                        // first.
                        annotation.alternate.forEach { altName ->
                            if (!map.containsKey(altName)) {
                                map[altName] = field.name
                            }
                        }
                    }
                }
                clazz = clazz!!.superclass
            }
            map
        }

        /**
         * Write side maps field name to the primary value only; alternates are accepted on read
         * but never emitted.
         */
        private val fieldToName by lazy {
            val map = mutableMapOf<String, String>()
            var clazz: Class<*>? = rawType
            while (clazz != null && clazz != Any::class.java) {
                for (field in clazz!!.declaredFields) {
                    field.getAnnotation(SerializeName::class.java)?.let { annotation ->
                        map[field.name] = annotation.value
                    }
                }
                clazz = clazz!!.superclass
            }
            map
        }

        override fun read(reader: JsonReader): T? {
            // JSON null is consumed here, so the delegate never sees it.
            if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val mapping = nameToField
            // With no annotated fields the stream goes straight to the delegate, skipping the tree
            // copy.
            if (mapping.isEmpty()) {
                return delegate.read(reader)
            }

            val element = Streams.parse(reader)
            if (element is JsonObject) {
                val newObject = JsonObject()
                for (entry in element.entrySet()) {
                    val key = entry.key
                    val value = entry.value
                    // Map JSON key to the field's primary annotation value
                    val targetKey = mapping[key]?.let { fieldToName[it] ?: it } ?: key
                    // First key wins. If the JSON holds both the primary name and an alternate for
                    // one field, the one earlier in the document is kept and the later one is
                    // dropped.
                    if (!newObject.has(targetKey)) {
                        newObject.add(targetKey, value ?: JsonNull.INSTANCE)
                    }
                }
                // The delegate receives keys already renamed to primary annotation values.
                return delegate.fromJsonTree(newObject)
            }

            // If it's not an object (e.g. an array or primitive), we can't remap based on field annotations,
            // but we can still let the delegate handle it
            return delegate.fromJsonTree(element)
        }

        override fun write(out: JsonWriter, value: T?) {
            if (value == null) {
                out.nullValue()
                return
            }

            val mapping = fieldToName
            if (mapping.isEmpty()) {
                delegate.write(out, value)
                return
            }

            val element = delegate.toJsonTree(value)
            if (element is JsonObject) {
                val newObject = JsonObject()
                for (entry in element.entrySet()) {
                    val fieldName = entry.key
                    val valueElement = entry.value
                    val targetKey = mapping[fieldName] ?: fieldName
                    // No duplicate check here: if two fields map to the same name, the later entry
                    // replaces the earlier one.
                    newObject.add(targetKey, valueElement ?: JsonNull.INSTANCE)
                }
                Streams.write(newObject, out)
            } else {
                Streams.write(element, out)
            }
        }
    }
}
