package result

/**
 * Outcome of an account request (login state, token): whether it succeeded and the account data
 * it brought, null when it has none.
 */
class AccountResult<T>(val data: T?, val success: Boolean)
