/*
 * Holds one optional alert dialect string, which may be null.
 */
package app.welrara

data class WelraRaOptions(
    val alertDialect:String?
)
