/*
 * Defines an immutable protobuf request message and the Wire adapter that converts it to and from
 * bytes. The message carries a list of config items, an optional product id, an optional system
 * condition and a string map of custom parameters. The companion ADAPTER sizes, writes, reads and
 * redacts the message field by field under tags 1 to 4, and equals, hashCode and toString work on
 * the same four fields. Changed instances come only from copy, because newBuilder throws. Bytes
 * for tags the adapter does not know are kept in unknownFields and written back after the known
 * fields.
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
 * custom_params has no default, so every caller must pass a map, even an empty one, while the
 * other fields default to an empty list or null.
 */
class CheckUpdateConfigRequest(
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem#ADAPTER", label = WireField.Label.REPEATED)
    val item_list: List<CheckUpdateConfigItem> = listOf(),
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING")
    val product_id: String? = null,
    @field:WireField(tag = 3, adapter = "com.heytap.nearx.cloudconfig.bean.SystemCondition#ADAPTER")
    val system_condition: SystemCondition? = null,
    @field:WireField(tag = 4, keyAdapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING")
    val custom_params: Map<String, String>,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * The message has no builder type (Nothing), so this always throws AssertionError; derive a
     * changed instance with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        item_list: List<CheckUpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        system_condition: SystemCondition? = this.system_condition,
        custom_params: Map<String, String> = this.custom_params,
        unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigRequest = CheckUpdateConfigRequest(
        item_list = item_list,
        product_id = product_id,
        system_condition = system_condition,
        custom_params = custom_params,
        unknownFields = unknownFields
    )

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        // unknownFields take part in equality, so two requests with the same known fields but
        // different unrecognised bytes are not equal.
        return unknownFields == other.unknownFields &&
                item_list == other.item_list &&
                product_id == other.product_id &&
                system_condition == other.system_condition &&
                custom_params == other.custom_params
    }

    override fun hashCode(): Int {
        // The hashCode field inherited from Message caches the result, with 0 meaning not yet
        // computed, so a result of exactly 0 is recomputed on every call. With every field empty,
        // the empty list gives 1, then 1*37+0=37, then 37*37+0=1369, and the empty map gives
        // 1369*37+0=50653.
        if (hashCode == 0) {
            var result = item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (system_condition?.hashCode() ?: 0)
            result = result * 37 + custom_params.hashCode()
            hashCode = result
        }
        return hashCode
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty and null fields are left out, so a request with only product_id "p" prints
        // CheckUpdateConfigRequest{product_id=p}.
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (system_condition != null) result += """system_condition=$system_condition"""
        if (custom_params.isNotEmpty()) result += """custom_params=$custom_params"""
        return result.joinToString(prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = object : ProtoAdapter<CheckUpdateConfigRequest>(
            FieldEncoding.LENGTH_DELIMITED, javaClass
        ) {
            // The map adapter is built once per ADAPTER and reused to size, write and read tag 4.
            private val custom_paramsAdapter: ProtoAdapter<Map<String, String>> =
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)

            // The total must equal exactly the bytes that encode writes, so both methods visit the
            // same adapters and tags and both count unknownFields; null or empty fields add no
            // bytes.
            override fun encodedSize(value: CheckUpdateConfigRequest): Int {
                var size = value.unknownFields.size
                size += CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.item_list)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.product_id)
                size += SystemCondition.ADAPTER.encodedSizeWithTag(3, value.system_condition)
                size += custom_paramsAdapter.encodedSizeWithTag(4, value.custom_params)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item_list)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.product_id)
                SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition)
                custom_paramsAdapter.encodeWithTag(writer, 4, value.custom_params)
                // Unknown bytes are written last, after the known tags, so a request that is
                // decoded and re-encoded keeps the fields this adapter does not understand.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                val item_list = mutableListOf<CheckUpdateConfigItem>()
                var product_id: String? = null
                var system_condition: SystemCondition? = null
                val custom_params = mutableMapOf<String, String>()
                // forEachTag reads until the message ends and returns the bytes that
                // readUnknownField gathered for any tag other than 1 to 4.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 entry appends one item, so repeated items keep their wire
                        // order; for tags 2 and 3, a later occurrence replaces an earlier one.
                        1 -> item_list.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                        2 -> product_id = ProtoAdapter.STRING.decode(reader)
                        3 -> system_condition = SystemCondition.ADAPTER.decode(reader)
                        // Each tag-4 occurrence decodes one map entry and merges it in, so a
                        // repeated key keeps the value read last.
                        4 -> custom_params += custom_paramsAdapter.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigRequest(
                    item_list = item_list,
                    product_id = product_id,
                    system_condition = system_condition,
                    custom_params = custom_params,
                    unknownFields = unknownFields
                )
            }

            // Redaction passes each item and the system condition through their own adapters'
            // redact and drops unknownFields; product_id and custom_params are copied as they are.
            override fun redact(value: CheckUpdateConfigRequest): CheckUpdateConfigRequest = value.copy(
                item_list = value.item_list.redactElements(CheckUpdateConfigItem.ADAPTER),
                system_condition = value.system_condition?.let(SystemCondition.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
