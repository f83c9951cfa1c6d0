/*
 * Defines an immutable protobuf message for the reply to a config update check, plus the Wire
 * adapter that converts it to and from bytes. The reply holds an optional error code, a list of
 * updated config items, an optional product id and an optional product max version. The companion
 * ADAPTER handles tags 1 to 4 in the same order when it sizes, writes and reads. It keeps
 * unrecognised tags in unknownFields and writes them back after the known fields. equals, hashCode
 * and toString use the same four fields, and changed copies come from copy because newBuilder
 * throws.
 */
package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * Every field has a default, so CheckUpdateConfigResponse() is a valid empty reply with null
 * scalars and an empty item_list.
 */
class CheckUpdateConfigResponse(
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32")
    val error_code: Int? = null,
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.cloudconfig.bean.UpdateConfigItem#ADAPTER", label = WireField.Label.REPEATED)
    val item_list: List<UpdateConfigItem> = listOf(),
    @field:WireField(tag = 3, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING")
    val product_id: String? = null,
    @field:WireField(tag = 4, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32")
    val product_max_version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder type exists (Nothing), so this always throws AssertionError; derive changed
     * replies with copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        error_code: Int? = this.error_code,
        item_list: List<UpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        product_max_version: Int? = this.product_max_version,
        unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigResponse = CheckUpdateConfigResponse(
        error_code = error_code,
        item_list = item_list,
        product_id = product_id,
        product_max_version = product_max_version,
        unknownFields = unknownFields
    )

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        // unknownFields are compared first, so replies that differ only in unrecognised bytes are
        // unequal.
        return unknownFields == other.unknownFields &&
                error_code == other.error_code &&
                item_list == other.item_list &&
                product_id == other.product_id &&
                product_max_version == other.product_max_version
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed. For a
        // reply with every field unset, the steps give 0, then 0*37+1=1 for the empty list, then
        // 37, then 1369.
        if (hashCode == 0) {
            var result = error_code?.hashCode() ?: 0
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (product_max_version?.hashCode() ?: 0)
            hashCode = result
        }
        return hashCode
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Only set fields appear, so a reply with error_code 0 and nothing else prints
        // CheckUpdateConfigResponse{error_code=0}.
        if (error_code != null) result += """error_code=$error_code"""
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (product_max_version != null) result += """product_max_version=$product_max_version"""
        return result.joinToString(prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = object : ProtoAdapter<CheckUpdateConfigResponse>(
            FieldEncoding.LENGTH_DELIMITED, javaClass
        ) {
            // This stays in step with encode by using the same adapters and tags plus the length
            // of unknownFields, so the total matches the bytes written; null fields count as zero.
            override fun encodedSize(value: CheckUpdateConfigResponse): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code)
                size += UpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.product_id)
                size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.product_max_version)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code)
                UpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.product_id)
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.product_max_version)
                // Unknown bytes are appended after the known tags, so fields this adapter cannot
                // read survive a decode and re-encode.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                var error_code: Int? = null
                val item_list = mutableListOf<UpdateConfigItem>()
                var product_id: String? = null
                var product_max_version: Int? = null
                // Reads tags until the message ends; unrecognised tags go through
                // readUnknownField, and their bytes become the returned value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> error_code = ProtoAdapter.INT32.decode(reader)
                        // Each tag-2 entry appends one item and keeps wire order, while tags 1, 3
                        // and 4 keep only the value read last; tags that never appear leave null
                        // or an empty list.
                        2 -> item_list.add(UpdateConfigItem.ADAPTER.decode(reader))
                        3 -> product_id = ProtoAdapter.STRING.decode(reader)
                        4 -> product_max_version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigResponse(
                    error_code = error_code,
                    item_list = item_list,
                    product_id = product_id,
                    product_max_version = product_max_version,
                    unknownFields = unknownFields
                )
            }

            // Redaction passes each item through UpdateConfigItem.ADAPTER and drops unknownFields;
            // error_code, product_id and product_max_version are copied unchanged.
            override fun redact(value: CheckUpdateConfigResponse): CheckUpdateConfigResponse = value.copy(
                item_list = value.item_list.redactElements(UpdateConfigItem.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
