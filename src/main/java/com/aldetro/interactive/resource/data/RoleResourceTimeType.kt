package com.aldetro.interactive.resource.data

import w5.a_2

/**
 * 角色资源的时间
 */
class RoleResourceTimeType : a_2<Map<String, String>>()
