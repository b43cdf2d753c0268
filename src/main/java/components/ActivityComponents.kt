package components

import mappackages.MapPackageList

object ActivityComponents {

    /**
     * Builds the list of supported map package types from a map of type name to supported revision, in the
     * order the types are put.
     */
    fun supportedMapPackages(build: MutableMap<String, Int>.() -> Unit): MapPackageList {
        val revisions = LinkedHashMap<String, Int>().apply(build)
        return MapPackageList(revisions.map { (type, revision) -> MapPackageList.PackageType(type, revision) })
    }
}
