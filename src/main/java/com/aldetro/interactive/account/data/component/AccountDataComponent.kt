/*
 * Gives the base JsonDataComponentWithId the name "Account" and a Gson TypeToken type, so
 * AccountInfo's full generic type is available at runtime despite erasure.
 */
package com.aldetro.interactive.account.data.component

import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import java.lang.reflect.Type
import com.google.gson.reflect.TypeToken

class AccountDataComponent : JsonDataComponentWithId<AccountInfo>("Account") {
    override val type: Type
        get() = AccountInfoTypeToken().type

    class AccountInfoTypeToken : TypeToken<AccountInfo>()
}
