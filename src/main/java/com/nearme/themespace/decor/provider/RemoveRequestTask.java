/*
 * A Runnable that fails one pending request. It removes the request id from the provider's
 * pendingRequests, logs the id, then reports the stored error code and message to the callback.
 */
package com.nearme.themespace.decor.provider;

import callback.RequestCallback;

import platform.PlatformApiProvider2;

public final class RemoveRequestTask implements Runnable {
	public final PlatformApiProvider apiProvider;
	public final String requestId;
	public final RequestCallback callback;
	public final int errorCode;
	public final String errorMessage;

	public RemoveRequestTask(
			PlatformApiProvider apiProvider,
			String requestId,
			RequestCallback callback,
			int errorCode,
			String errorMessage
	) {
		this.apiProvider = apiProvider;
		this.requestId = requestId;
		this.callback = callback;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
    public void run() {
		// Removal comes before onError, so the id is no longer pending when the callback runs.
		this.apiProvider.pendingRequests.remove(this.requestId);
		PlatformApiProvider2.logInfo(
				"PlatformApiProvider",
				"error, remove reqId: " + this.requestId
		);
		this.callback.onError(this.errorCode, this.requestId, this.errorMessage);
	}
}
