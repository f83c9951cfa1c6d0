package com.aldetro.interactive.account.data.component

import com.aldetro.interactive.bean.account.AccountResourceInfo
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import java.lang.reflect.Type
import w5.a_2

/**
 * Uses the same "Account" name as AccountDataComponent, with a different stored type.
 */
class AccountResourceDataComponent : JsonDataComponentWithId<AccountResourceInfo>("Account") {
    override fun getDataType(): Type = AccountResourceInfoTypeToken().b

    class AccountResourceInfoTypeToken : a_2<AccountResourceInfo>()
}
