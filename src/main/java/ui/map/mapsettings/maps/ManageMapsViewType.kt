/*
 * Marks which list the manage-maps state shows, parcelled by name.
 */
package ui.map.mapsettings.maps

enum class ManageMapsViewType {
    MapTypes,
    MapPackages;
}
