package com.aldetro.interactive.main.ui.home

import com.aldetro.interactive.main.web.AndroidInterface
import com.aldetro.interactive.utils.NavigationBarUtil
import app.res.StringRes

/**
 * Sends the edited pet name to the server and passes it back to the page on success.
 */
suspend fun HomeFragment.ObserveAndroidJsStateCoroutine(state: AndroidInterface.JsApiState, input: String) {
    val editPetName = state as AndroidInterface.JsApiState.EditPetName
    val result = viewmodel.updatePetName(editPetName.roleId, input)
    result.onSuccess {
        // The page callback receives the name only after the server accepts it; on failure it is
        // never called.
        editPetName.result.invoke(input)
    }.onFailure {
        NavigationBarUtil.showToastByResId(StringRes.server_error)
    }
}
