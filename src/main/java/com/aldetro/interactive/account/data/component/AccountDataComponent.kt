package com.aldetro.interactive.account.data.component

import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import java.lang.reflect.Type
import w5.a_2

/**
 * Shares the "Account" name with AccountResourceDataComponent.
 */
class AccountDataComponent : JsonDataComponentWithId<AccountInfo>("Account") {
    override fun getDataType(): Type = AccountInfoTypeToken().b

    class AccountInfoTypeToken : a_2<AccountInfo>()
}
