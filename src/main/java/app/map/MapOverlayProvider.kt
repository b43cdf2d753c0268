package app.map

interface MapOverlayProvider<OVERLAY : MapOverlay> {
    val overlayState: MapRefreshable
}
