/*
 * Gives Gson the RuleInfo type that RuleDataComponent needs to read its data.
 */
package com.aldetro.interactive.resource.data

import com.aldetro.interactive.bean.rule.RuleInfo

import com.google.gson.reflect.TypeToken

class RuleDataType : TypeToken<RuleInfo>()
