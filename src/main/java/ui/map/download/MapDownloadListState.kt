/*
 * Names the five states a map download list can be in.
 */
package ui.map.download

enum class MapDownloadListState {
    ExpandedTypeView,
    SingleTypeView,
    PackageView,
    ProgressView,
    UpdatesView
}
