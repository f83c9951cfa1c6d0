/*
 * Immutable pair of a numeric code and a message, which toString prints as code and quoted msg.
 */
package com.braratra.lanvidex.entity

class TraceBean private constructor(val code: Int, val msg: String) {

    companion object {

    }

    override fun toString(): String {
        return "TraceBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}'
    }
}
