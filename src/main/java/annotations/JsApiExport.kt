package annotations

/**
 * Marks a type whose fields are read or written by web pages as JSON through the JS bridge, so
 * its member names must stay as they are.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class JsApiExport
