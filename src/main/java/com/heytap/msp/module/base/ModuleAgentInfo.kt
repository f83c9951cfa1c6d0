/*
 * Describes a module agent by name, level, class names and dependency names, and orders agents so
 * that a dependency sorts before the agents that list it and a higher level sorts earlier.
 */
package com.heytap.msp.module.base

import annotations.JsApiExport

/**
 * <pre>
 *  @Package: com.heytap.msp.module.base
 *  @Description:
 *    service 实例化 初始化 等操作。
 *
 * </pre>
 */

@JsApiExport
class ModuleAgentInfo(

    var agentName : String? ,
    var level : Int,
    var className : String? ,
    var serviceClassName : String?,
    var dependent: MutableList<String>

) : Comparable<ModuleAgentInfo> {

    @JvmOverloads
    constructor(
        agentName: String?,
        className: String? = null,
        serviceClassName: String? = null
    ) : this(agentName, 10, className, serviceClassName, ArrayList())

    /**
     * The dependency checks win over level: if A has level 1 and B has level 5 and lists A,
     * A.compareTo(B) gives -1, so A sorts first.
     */
    override fun compareTo(o: ModuleAgentInfo): Int {
        // 两个一样,0
        // 当前  < o  返回正数
        // 当前 > o 返回负数
        if(o.dependent.contains(agentName)){
            return -1
        }
        if(dependent.contains(o.agentName)){
            return 1
        }

        // A higher level sorts earlier: level 20 against 10 gives -1.
        if(level - o.level > 0){
            return -1
        }else if(level - o.level < 0){
            return 1

        }
        return 0
    }
}
