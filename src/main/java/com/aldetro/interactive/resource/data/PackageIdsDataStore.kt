/*
 * Keeps, per role id, a list of package ids as one map that is stored under the key
 * role_package_ids. updatePackageIds reads the current map, or starts a new one, replaces the
 * single entry for the role and saves the whole map back.
 */
package com.aldetro.interactive.resource.data

import app.intent.UrlJumpHandler
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 管理不同角色对应的 packageIds
 */
object PackageIdsDataStore : JsonDataComponentWithId<Map<Int, List<Int>>>("Account") {
    override val storeKey: String
        get() = "role_package_ids"

    /**
     * Gson needs the full generic type so that the keys and values of the stored map are read back
     * as Map<Int, List<Int>>.
     */
    override val type: Type
        get() = PackageIdsType().type

    //update loadPackageIds
    fun updatePackageIds(
        roleId: Int,
        packageIds: List<Int>?,
    ) {
        UrlJumpHandler.logMessage("PackageIdsDataStore", "update loadPackageIds roleId:【$roleId】, value:${packageIds}")

        // A null list is stored as an empty list, so a role always ends up with an entry after
        // this call.
        val value: List<Int> = packageIds ?: ArrayList()
        // Entries for other roles are carried over unchanged; a new LinkedHashMap is used only
        // when nothing has been stored yet.
        val newMap = (this.data as MutableMap<Int, List<Int>>?) ?: LinkedHashMap()
        newMap[roleId] = value;
        this.saveData(newMap)
    }


}
