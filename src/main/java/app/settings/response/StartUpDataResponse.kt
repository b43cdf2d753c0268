/*
 * Start-up data in which only the communication type is non-null.
 */
package app.settings.response

data class StartUpDataResponse(val communicationType: String,
                               val languagePartNumber: String?,
                               val iconSet: ArrayList<String>?)
