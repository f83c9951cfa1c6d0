package com.aldetro.interactive.resource.data

import com.aldetro.interactive.bean.rule.RuleInfo

import w5.a_2

/**
 * RuleDataComponent.type is read from this class, so its type argument must stay RuleInfo.
 */
class RuleDataType : a_2<RuleInfo>()
