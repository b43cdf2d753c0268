/*
 * Scale settings; baseSize defaults to 16 and minScale to one eighth.
 */
package app.map

interface RenderSettings {
	val baseSize: Double
		get() = 16.0
	val maxScale: Double
	val minScale: Double
		get() = 1.0 / 8.0
}
