/*
 * Lists the two possible location sources, GarminDevice and Phone.
 */
package location

enum class LocationProvider {
    GarminDevice,
    Phone;
}
