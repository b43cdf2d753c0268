package app.map

import gx.b_2

/**
 * Implementations report the enabled state through the b_2 returned here.
 */
interface BooleanStateProvider {
	fun observeEnabled(): b_2<Boolean>
}
