package com.aldetro.interactive.resource.data

import com.google.gson.reflect.TypeToken

/**
 * 角色资源的时间
 */
class RoleResourceTimeType : TypeToken<Map<String, String>>()
