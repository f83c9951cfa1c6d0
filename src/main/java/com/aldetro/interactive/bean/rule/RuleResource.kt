/*
 * Group of rule entries; currentReq is the sequence cursor that RuleInfo advances.
 */
package com.aldetro.interactive.bean.rule

data class RuleResource(
    val randomState: Int,
    val wrapperList: List<RuleDataWrapper>? = null,
    var currentReq: Int? = null,
    var groupPriority: Int? = null
)
