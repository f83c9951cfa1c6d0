/*
 * Applies a sign-in state change to the home screen. An account switch hides the pendant and
 * records the change in the cache, and AppLauncher is refreshed on every call. uiState becomes a
 * web-page refresh after a change to logged out, or data-loaded when logged in.
 */
package com.aldetro.interactive.main.vm

import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import com.aldetro.interactive.utils.AppLauncher
import com.aldetro.interactive.utils.CacheObjectManager
import login.LoginStateData

class LoginStateHandler(
    private val loginState: LoginStateData.State,
    private val viewModel: HomeFragmentViewModel,
) {
    suspend fun run() {
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "onLogin:$loginState")
        if (loginState.isAccountChanged) {
            WebContainerUtils.getPendantService().hide()
            CacheObjectManager.sync("AccountChanged", true)
        }
        AppLauncher.getInstance().refresh()
        // Only a change to logged out sets this state; a state that is already logged out and
        // unchanged leaves uiState as it was.
        if (loginState.isStateChanged && loginState.isLoggedIn.not()) {
            viewModel.uiState.value = HomeState.RefreshWebPage.instance
        }
        if (loginState.isLoggedIn) {
            // A role changed by the sign-in is checked for a resource update.
            viewModel.queryUserResource { roleId, isRoleChange -> LambdaDispatcher(0, viewModel).invoke(roleId, isRoleChange) }
            viewModel.uiState.value = HomeState.OnDataLoaded.instance
        }
    }
}

/**
 * Applies a logged-in state to the home screen through [LoginStateHandler].
 */
suspend fun HomeFragmentViewModel.handleLoginState(loggedIn: LoginStateData.LoggedIn) {
    LoginStateHandler(loggedIn.state, this).run()
}
