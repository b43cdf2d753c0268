package ui.navigationv2.model

// Where the user started navigation from.
enum class NavigationStarterSource {
    DetailsPage,
    MapPage,
    SavedTab;
}
