/*
 * Carries one config code and its local version as a protobuf message, with a hand-written Wire
 * adapter that reads and writes tag 1 (code) and tag 2 (version). Any other tag is kept as unknown
 * bytes, so it survives a decode and re-encode. Values are immutable; copy derives changed ones.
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
 * One config of an update request: its code and the version of the local copy (-1 for none).
 */
class CheckUpdateConfigItem(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val config_code: String? = null,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists for this message, and calling newBuilder always throws, so new values come
     * from the constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        config_code: String? = this.config_code,
        version: Int? = this.version,
        unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(config_code, version, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Unknown fields count too: two items with the same code and version but different unknown
        // bytes are not equal.
        return unknownFields == other.unknownFields && config_code == other.config_code && version == other.version
    }

    override fun hashCode(): Int {
        // The hash is cached in the message's hashCode field, with 0 meaning not yet computed, so
        // a result that is itself 0 is recomputed on each call.
        if (hashCode == 0) {
            var result = unknownFields.hashCode()
            result = result * 37 + (config_code?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return hashCode
    }

    override fun toString(): String =
        "CheckUpdateConfigItem{config_code=$config_code, version=$version}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigItem::class.java
        ) {
            // A null field adds nothing to the size and encode does not write it, so an item with
            // both fields null encodes to its unknown bytes alone.
            override fun encodedSize(value: CheckUpdateConfigItem): Int =
                value.unknownFields.size +
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.version)

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                var config_code: String? = null
                var version: Int? = null
                // forEachTag hands each tag to the block and returns the bytes of the tags passed
                // to readUnknownField; a repeated tag 1 or 2 keeps its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigItem(config_code, version, unknownFields)
            }

            // Redaction only drops the unknown bytes; code and version are kept.
            override fun redact(value: CheckUpdateConfigItem): CheckUpdateConfigItem =
                value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
