package service

import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.core.utils.KeyedCallOnce

/**
 * Gets the outcome of loading a role's resource config: the parsed config, or a failure message.
 * A listener whose callOnce() is true is dropped after its first call.
 */
interface ResourceConfigListener : KeyedCallOnce {
    fun onSuccess(config: RoleConfig)

    fun onFailure(message: String)
}
