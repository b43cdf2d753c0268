/*
 * Lets a fragment claim the back press and then handle it itself.
 */
package app.map.download

interface BackPressHandler {
	fun overridesBackPress(): Boolean

	fun handleBackPress()
}
