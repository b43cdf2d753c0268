/*
 * Installation states that DownloadPackage stores and passes through a Parcel by name.
 */
package map.models

enum class InstalledStatus {
    UNKNOWN,
    NOT_INSTALLED,
    UPDATE_AVAILABLE,
    ALREADY_INSTALLED;
}
