package com.heytap.msp.module.base

import annotations.JsApiExport

/**
 * <pre>
 *  @Package: com.heytap.msp.module.base
 *  @Description:
 *    提供 模块处理器 相关信息
 *
 * </pre>
 */
@JsApiExport
interface IManager {
    /**
     * The list is mutable, so callers can add or sort entries through it.
     */
    val info : MutableList<ModuleAgentInfo>
}
