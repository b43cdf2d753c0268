package app.map

import kotlinx.coroutines.flow.Flow

/**
 * Implementations report the enabled state through the Flow returned here.
 */
interface BooleanStateProvider {
	fun observeEnabled(): Flow<Boolean>
}
