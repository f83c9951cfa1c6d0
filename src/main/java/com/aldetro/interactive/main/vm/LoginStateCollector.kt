/*
 * Maps each login state from a flow onto HomeFragmentViewModel. Loading and failure set uiState
 * directly, a logged-in state goes to handleLoginState in a new coroutine, and any other state is
 * only logged.
 */
package com.aldetro.interactive.main.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.intent.UrlJumpHandler
import login.LoginStateData

/**
 * 收集登录状态并更新 [HomeFragmentViewModel] 的界面状态。
 */
class LoginStateCollector(private val viewModel: HomeFragmentViewModel) :
    FlowCollector<LoginStateData> {
    override suspend fun emit(value: LoginStateData) {
        UrlJumpHandler.logMessage(TAG, "loginState: $value")
        when (value) {
            LoginStateData.Loading -> {
                viewModel.uiState.value = HomeState.OnLoading.instance
            }

            is LoginStateData.LoggedIn -> {
                // Launching in viewModelScope lets emit return at once, so handling does not hold
                // back later states, and it is cancelled when the view model is cleared.
                viewModel.viewModelScope.launch {
                    viewModel.handleLoginState(value)
                }
            }

            LoginStateData.Failed -> {
                viewModel.uiState.value = HomeState.OnLoadFault.instance
            }

            else -> {
                UrlJumpHandler.logMessage(TAG, "loginState: $value do nothing")
            }
        }
    }
}

private const val TAG = "HomeFragmentViewModel"
