/*
 * Models location service status, where isActive is true only for Active.
 */
package location

enum class LocationServicesState {
    PermissionNotGranted,
    Disabled,
    Active;

    val isActive: Boolean
        get() = this == Active
}
