/*
 * Orders download packages ascending by the sortOrder of their map type, so equal orders compare
 * as zero.
 */
package ui.map.download

import java.util.Comparator

import map.models.DownloadPackage

class PackageComparator<T> : Comparator<DownloadPackage> {
    override fun compare(p1: DownloadPackage, p2: DownloadPackage) = compareValues(p1.mapType.sortOrder, p2.mapType.sortOrder)
}
