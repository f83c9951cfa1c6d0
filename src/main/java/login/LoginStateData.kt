package login

/**
 * Login state of the account as the account service reports it.
 */
sealed class LoginStateData {
    object Loading : LoginStateData()

    object Failed : LoginStateData()

    data class LoggedIn(val state: State) : LoginStateData()

    /**
     * [isStateChanged]: logged in or out since the last state; [isAccountChanged]: another
     * account than before.
     */
    data class State(
        val isLoggedIn: Boolean,
        val isStateChanged: Boolean,
        val isAccountChanged: Boolean,
    )
}
