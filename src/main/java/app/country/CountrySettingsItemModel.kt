/*
 * Holds one list row: its selection key and its shown name.
 */
package app.country

data class CountrySettingsItemModel(
    val countryCode: String,
    val displayName: String
)
