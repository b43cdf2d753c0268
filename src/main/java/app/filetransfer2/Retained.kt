/*
 * Marker annotation kept at runtime so reflection can read it.
 */
package app.filetransfer2

@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class Retained
