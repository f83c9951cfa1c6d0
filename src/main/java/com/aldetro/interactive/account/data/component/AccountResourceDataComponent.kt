/*
 * Gives JsonDataComponentWithId a Gson TypeToken type for AccountResourceInfo, under the same
 * "Account" name that AccountDataComponent passes to its base class.
 */
package com.aldetro.interactive.account.data.component

import com.aldetro.interactive.bean.account.AccountResourceInfo
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import java.lang.reflect.Type
import com.google.gson.reflect.TypeToken

class AccountResourceDataComponent : JsonDataComponentWithId<AccountResourceInfo>("Account") {
    override val type: Type
        get() = AccountResourceInfoTypeToken().type

    class AccountResourceInfoTypeToken : TypeToken<AccountResourceInfo>()
}
