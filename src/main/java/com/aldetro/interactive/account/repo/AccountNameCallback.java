package com.aldetro.interactive.account.repo;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.aldetro.interactive.bean.exception.HytypeAccountException;

import app.intent.UrlJumpHandler;

import stdlib.Result;
import stdlib.ResultKt;

/**
 * Turns the account-name request callbacks into a single resumption of the waiting coroutine.
 */
public final class AccountNameCallback implements AccountNameTask.onReqAccountCallback {
    public final kotlinx.coroutines.i_2 continuation;
    public final HeytapAccountRepo repo;

    public AccountNameCallback(HeytapAccountRepo repo, kotlinx.coroutines.i_2 continuation) {
        this.repo = repo;
        this.continuation = continuation;
    }

    @Override
    public final void onReqFinish(Object obj) {
        SignInAccount signInAccount = (SignInAccount) obj;
        UrlJumpHandler.logMessage("HeytapAccountRepo", "onReqFinish: " + signInAccount);
        // The flag is cleared before the continuation is checked, so it is reset even when no
        // resume happens.
        this.repo.signInRequested.set(false);
        kotlinx.coroutines.i_2 continuation = this.continuation;
        // When this check fails, the result is dropped and only a warning is logged.
        if (!continuation.w()) {
            UrlJumpHandler.logWarning("HeytapAccountRepo", "onReqFinish but continuation is not active");
        } else if (signInAccount != null) {
            // Success needs both isLogin and a non-null userInfo. Every other case resumes with a
            // HytypeAccountException.
            if (!signInAccount.isLogin) {
                continuation.resumeWith(new Result(ResultKt.createFailure(new HytypeAccountException("heytap account is not login"))));
            } else if (signInAccount.userInfo == null) {
                continuation.resumeWith(new Result(ResultKt.createFailure(new HytypeAccountException("heytap user is null or empty"))));
            } else {
                continuation.resumeWith(new Result(signInAccount));
            }
        } else {
            // A null account resumes with a failure rather than leaving the coroutine waiting.
            continuation.resumeWith(new Result(ResultKt.createFailure(new HytypeAccountException("heytap account is null or empty"))));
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
