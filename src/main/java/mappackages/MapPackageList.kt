package mappackages

/**
 * The map package types that the app can download, each with the revision of the type that it supports
 * (null when any revision will do).
 */
data class MapPackageList(val packages: List<PackageType>) {

    data class PackageType(val type: String, val revision: Int?)
}
