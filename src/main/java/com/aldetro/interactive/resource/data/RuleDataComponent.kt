/*
 * Stores a single RuleInfo as JSON under rule_info, with RuleDataType supplying the generic type
 * for Gson.
 */
package com.aldetro.interactive.resource.data

import com.aldetro.interactive.bean.rule.RuleInfo
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId

import java.lang.reflect.Type

class RuleDataComponent : JsonDataComponentWithId<RuleInfo>("rule_info") {

    override val type: Type
        get() = RuleDataType().type

}
