package prefs

/**
 * The SOS session store that the device service holds; the service reads nothing from it yet.
 */
interface SosSessionStore
