package maps

/**
 * The downloaded maps store that the device service holds; the service reads nothing from it yet.
 */
interface MapsRepository
