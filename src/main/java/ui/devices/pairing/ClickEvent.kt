package ui.devices.pairing

/**
 * Clicks on the what-will-be-new page; Continue confirms it.
 */
sealed class ClickEvent {
    object Continue : ClickEvent()
}
