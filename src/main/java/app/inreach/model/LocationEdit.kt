/*
 * Describes one change to a fixed location: replace its data, or delete it by id.
 */
package app.inreach.model

sealed class LocationEdit {
    data class Update(val location: LocationSource.Fixed) : LocationEdit()
    data class Delete(val locationId: LocationId) : LocationEdit()
}
