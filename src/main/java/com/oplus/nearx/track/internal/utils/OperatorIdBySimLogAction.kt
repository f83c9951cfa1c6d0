/*
 * When invoked, logs the given SIM operator string through the module's shared logger.
 */
package com.oplus.nearx.track.internal.utils


internal class OperatorIdBySimLogAction(private val simOperator: String) : Function0<Unit> {
    override fun invoke() {
        logger.log("PhoneMsgUtil", "getOperatorIdBySim operator=${simOperator}", null) //$NON-NLS-1$
    }
}
