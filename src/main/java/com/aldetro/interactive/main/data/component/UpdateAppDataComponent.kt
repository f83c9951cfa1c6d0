package com.aldetro.interactive.main.data.component

import com.aldetro.interactive.main.data.UpdateAppData
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import w5.a_2
import java.lang.reflect.Type

class UpdateAppDataComponent :
    JsonDataComponentWithId<UpdateAppData>("Account") {
    override fun f(): Type {
        return UpdateAppDataTypeToken().b
    }

    /**
     * A subclass keeps UpdateAppData in its generic superclass, readable at runtime despite
     * erasure.
     */
    class UpdateAppDataTypeToken : a_2<UpdateAppData>()
}
