/*
 * Shared lambdas with no captured state that return true, their argument, null or Unit; each field
 * holds one reusable instance.
 */
package app.lambda

/**
 * 全局单例 Lambda（无捕获变量）
 */
object LambdaHolder {

    val TRUE_FUNCTION: (Any?) -> Any? = { true }

    val IDENTITY_FUNCTION: (Any?) -> Any? =
        { it }

    val NULL_FUNCTION: (Any?) -> Any? =
        { null }

    val UNIT_FUNCTION: (Any?) -> Any? =
        { Unit }

    val UNIT_FUNCTION2: (Any?, Any?) -> Any? =
        { _, _ -> Unit }

    val UNIT_FUNCTION3: (Any?, Any?, Any?) -> Any? =
        { _, _, _ -> Unit }
}
