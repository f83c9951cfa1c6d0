/*
 * Holds a token-based session plus a profile whose name and avatar can be updated in place.
 */
package com.aldetro.interactive.bean.account

data class AccountInfo(
    var name: String?,
    val token: String?,
    val tokenType: String?,
    val tokenExpiresIn: Int?,
    val refreshToken: String?,
    val refreshTokenExpiresIn: Int?,
    val createTime: Long?,
    val openid: String?,
    var avatar: String?,
    private val deviceId: String?
) {
    /**
     * Never returns null, since a missing device id comes back empty.
     */
    fun getDeviceId(): String = deviceId ?: ""
    /**
     * Always overwrites both fields and returns true if either differed, e.g. name "A"→"A" with
     * avatar null→"x" returns true.
     */
    fun compareAndChange(name: String?, avatar: String?): Boolean {
        val changed = this.name != name || this.avatar != avatar
        this.name = name
        this.avatar = avatar
        return changed
    }
}
