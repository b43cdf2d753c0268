package ui.navigationv2.adapter

// States that the navigation header can show.
enum class NavigationHeaderState {
    Navigating,

    OffCourse,

    AcquiringGps,

    NavigationCalculationFailed,

    NavigationFailed,

    SyncingNavigationLine,

    StoppingNav;
}
