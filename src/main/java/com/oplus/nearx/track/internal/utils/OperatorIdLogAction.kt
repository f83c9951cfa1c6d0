/*
 * When invoked, logs the given operator value through the module's shared logger.
 */
package com.oplus.nearx.track.internal.utils


internal class OperatorIdLogAction(private val operator: String) : Function0<Unit> {
    override fun invoke() {
        logger.log("PhoneMsgUtil", "getOperatorId operator=${operator}", null) //$NON-NLS-1$
    }
}
