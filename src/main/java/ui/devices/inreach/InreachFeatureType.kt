package ui.devices.inreach

/**
 * Constant names are written into parcels, so renaming one breaks reading existing parcels.
 */
enum class InreachFeatureType {
    Weather,
    LiveTrack,
    SOS;
}
