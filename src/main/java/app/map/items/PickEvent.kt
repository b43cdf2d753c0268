package app.map.items

/**
 * Events of a map pick.
 */
sealed class PickEvent {
    /**
     * Single shared instance, so an is check or identity comparison works.
     */
    object EmptyPickEvent : PickEvent()
    data class PickRequest(val request: MapPickRequest) : PickEvent()
    data class PickResult(val pickInfo: MapPickInfo) : PickEvent()
}
