package com.aldetro.interactive.http

import com.aldetro.interactive.bean.base.HttpResult

/**
 * Type token for parsing an [HttpResult] with an untyped payload.
 */
class HttpResultTypeToken : com.google.gson.reflect.TypeToken<HttpResult<Any?>?>()
