/*
 * Extends JsonDataComponentWithId for UpdateAppData, passing it "Account", and supplies the Gson
 * type of that data.
 */
package com.aldetro.interactive.main.data.component

import com.aldetro.interactive.main.data.UpdateAppData
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class UpdateAppDataComponent :
    JsonDataComponentWithId<UpdateAppData>("Account") {
    override val type: Type
        get() = UpdateAppDataTypeToken().type

    /**
     * A subclass of TypeToken keeps the generic type available at runtime, so Gson can read it.
     */
    class UpdateAppDataTypeToken : TypeToken<UpdateAppData>()
}
