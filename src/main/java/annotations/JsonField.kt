package annotations

/**
 * Marks a field copied into an event's JSON; [value] is its key ("" uses the field name).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class JsonField(val value: String = "")
