package features

/**
 * A device's live-track state: the same unit id and confirmed tracking state that
 * [app.devicefeatures.LiveTrackModel] holds, under the name the device-features source uses.
 */
typealias LiveTrackState = app.devicefeatures.LiveTrackModel
