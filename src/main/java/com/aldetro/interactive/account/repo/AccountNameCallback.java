/*
 * Turns the account SDK's asynchronous name request into a coroutine result: onReqFinish clears
 * the repo's sign-in-requested flag, then resumes the waiting continuation once, with either the
 * SignInAccount or a HytypeAccountException. onReqStart and onReqLoading only log.
 */
package com.aldetro.interactive.account.repo;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.aldetro.interactive.bean.exception.HytypeAccountException;

import app.intent.UrlJumpHandler;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;

public final class AccountNameCallback implements AccountNameTask.onReqAccountCallback<SignInAccount> {
    public final CancellableContinuation continuation;
    public final HeytapAccountRepo repo;

    public AccountNameCallback(HeytapAccountRepo repo, CancellableContinuation continuation) {
        this.repo = repo;
        this.continuation = continuation;
    }

    @Override
    public final void onReqFinish(SignInAccount obj) {
        SignInAccount signInAccount = obj;
        UrlJumpHandler.logMessage("HeytapAccountRepo", "onReqFinish: " + signInAccount);
        // The flag is cleared before the active check, so it is reset even when the result is
        // dropped.
        this.repo.getSignInRequested().set(false);
        CancellableContinuation continuation = this.continuation;
        // A cancelled or already resumed continuation must not be resumed again, so in that case
        // the result is only logged.
        if (!continuation.isActive()) {
            UrlJumpHandler.logWarning("HeytapAccountRepo", "onReqFinish but continuation is not active");
        } else if (signInAccount != null) {
            if (!signInAccount.isLogin) {
                continuation.resumeWith(ResultKt.createFailure(new HytypeAccountException("heytap account is not login")));
            } else if (signInAccount.userInfo == null) {
                continuation.resumeWith(ResultKt.createFailure(new HytypeAccountException("heytap user is null or empty")));
            } else {
                // On success the account object itself is the resumed value.
                continuation.resumeWith(signInAccount);
            }
        } else {
            continuation.resumeWith(ResultKt.createFailure(new HytypeAccountException("heytap account is null or empty")));
        }
    }

    @Override
    public final void onReqLoading() {
        UrlJumpHandler.logMessage("HeytapAccountRepo", "onReqLoading");
    }

    @Override
    public final void onReqStart() {
        UrlJumpHandler.logMessage("HeytapAccountRepo", "onReqStart");
    }
}
