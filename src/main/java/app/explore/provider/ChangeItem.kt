/*
 * Defines a closed set of change targets: UUID-keyed items, GPX variants that also carry an
 * optional name, and singleton roots and tags, so a `when` over them can be exhaustive.
 */
package app.explore.provider

import java.util.UUID

sealed class ChangeItem {
    data class MetadataItem(val uuid: UUID) : ChangeItem()
    data class LineItem(val uuid: UUID) : ChangeItem()
    object LineRootItem : ChangeItem()
    data class PointItem(val uuid: UUID) : ChangeItem()
    object CollectionRootItem : ChangeItem()
    object TagItem : ChangeItem()
    data class LineGpxItem(val uuid: UUID): ChangeItem()
    object GpxRootItem: ChangeItem()
    data class GpxCollectionItem(val uuid: UUID, val name: String?): ChangeItem()
    data class GpxLinesItem(val uuid: UUID, val name: String?): ChangeItem()
    data class GpxWtpItem(val uuid: UUID, val name: String?) : ChangeItem()
}
