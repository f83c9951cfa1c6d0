/*
 * Wraps the device and app match conditions as a protobuf message with a hand-written Wire
 * adapter; its one field, tag 1, is a string-to-string map. Encoding writes the map through a map
 * adapter, decoding merges the entries back one by one, and any other tag is kept as unknown
 * bytes.
 */
package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import okio.ByteString

/**
 * The match conditions of the asking device and app (see MatchConditions.toMap), name to value.
 */
class SystemCondition(
    @field:WireField(tag = 1, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val conditions: Map<String, String> = emptyMap(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SystemCondition, Nothing>(ADAPTER, unknownFields) {

    /**
     * There is no builder, since newBuilder always throws; values come from the constructor or
     * copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        conditions: Map<String, String> = this.conditions,
        unknownFields: ByteString = this.unknownFields
    ): SystemCondition = SystemCondition(conditions, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SystemCondition) return false
        return unknownFields == other.unknownFields && conditions == other.conditions
    }

    override fun hashCode(): Int {
        if (hashCode == 0) {
            // The hash is cached in the message's hashCode field, with 0 meaning not yet computed,
            // so a hash that is itself 0 is recomputed on each call.
            hashCode = unknownFields.hashCode() * 37 + conditions.hashCode()
        }
        return hashCode
    }

    override fun toString(): String = "SystemCondition{conditions=$conditions}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> = object : ProtoAdapter<SystemCondition>(
            FieldEncoding.LENGTH_DELIMITED, SystemCondition::class.java
        ) {
            // One map adapter is built per ADAPTER object and reused by encodedSize, encode and
            // decode.
            private val conditionsAdapter: ProtoAdapter<Map<String, String>> =
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)

            override fun encodedSize(value: SystemCondition): Int =
                value.unknownFields.size + conditionsAdapter.encodedSizeWithTag(1, value.conditions)

            override fun encode(writer: ProtoWriter, value: SystemCondition) {
                // The map adapter writes each entry as its own tag-1 record holding a key and a
                // value; an empty map writes nothing.
                conditionsAdapter.encodeWithTag(writer, 1, value.conditions)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): SystemCondition {
                val conditions = mutableMapOf<String, String>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 record decodes to a one-entry map, so entries are merged one
                        // by one; a key that appears twice keeps the later value.
                        1 -> conditions += conditionsAdapter.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SystemCondition(conditions, unknownFields)
            }

            override fun redact(value: SystemCondition): SystemCondition =
                value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
