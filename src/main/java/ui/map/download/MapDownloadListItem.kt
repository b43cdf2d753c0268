package ui.map.download

import android.os.Parcelable

/**
 * A row of the map download list: a map type header ([MapDownloadListItemType]), a package
 * ([MapDownloadListItemPackage]) or the footer ([MapDownloadListItemFooter]).
 */
interface MapDownloadListItem : Parcelable
