/*
 * Holds one config of an update answer as a protobuf message with a hand-written Wire adapter: tag
 * 1 is the code, tag 2 the type, tag 3 the version and tag 4 the url, and any other tag is kept as
 * unknown bytes. All four fields are nullable, since a field missing from the bytes decodes to
 * null. Instances are immutable: copy makes changed ones, and redact keeps the four fields while
 * dropping the unknown bytes.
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
 * One config of an update answer: its code, type (1 database, 2 file, 3 plugin file), the newest
 * version and where that version is downloaded from.
 */
class UpdateConfigItem(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val config_code: String? = null,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val type: Int? = null,
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val version: Int? = null,
    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val url: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists, and newBuilder always throws, so use the constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        config_code: String? = this.config_code,
        type: Int? = this.type,
        version: Int? = this.version,
        url: String? = this.url,
        unknownFields: ByteString = this.unknownFields
    ): UpdateConfigItem = UpdateConfigItem(config_code, type, version, url, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateConfigItem) return false
        // Equal only when all four fields and the unknown bytes match; e.g. the same code and
        // version with another url is a different item.
        return unknownFields == other.unknownFields && config_code == other.config_code &&
            type == other.type && version == other.version && url == other.url
    }

    override fun hashCode(): Int {
        // The hash is cached in the message's hashCode field, with 0 meaning not computed yet;
        // each field is folded in as result * 37 + its hash, and a null field adds 0.
        if (hashCode == 0) {
            var result = unknownFields.hashCode()
            result = result * 37 + (config_code?.hashCode() ?: 0)
            result = result * 37 + (type?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            result = result * 37 + (url?.hashCode() ?: 0)
            hashCode = result
        }
        return hashCode
    }

    override fun toString(): String =
        "UpdateConfigItem{config_code=$config_code, type=$type, version=$version, url=$url}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> = object : ProtoAdapter<UpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED, UpdateConfigItem::class.java
        ) {
            // Must agree with encode field for field, because this size is the length prefix
            // written when the item is nested in another message; a null field counts 0 bytes.
            override fun encodedSize(value: UpdateConfigItem): Int =
                value.unknownFields.size +
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.type) +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.version) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.url)

            override fun encode(writer: ProtoWriter, value: UpdateConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.type)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url)
                // Unknown bytes go last, after the known tags, so a decoded item re-encodes with
                // whatever it did not understand.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): UpdateConfigItem {
                var config_code: String? = null
                var type: Int? = null
                var version: Int? = null
                var url: String? = null
                // Fields start null and take the last value seen for their tag, so a repeated tag
                // 3 leaves the later version.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> type = ProtoAdapter.INT32.decode(reader)
                        3 -> version = ProtoAdapter.INT32.decode(reader)
                        4 -> url = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return UpdateConfigItem(config_code, type, version, url, unknownFields)
            }

            override fun redact(value: UpdateConfigItem): UpdateConfigItem =
                value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
