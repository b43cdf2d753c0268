/*
 * Read-only source that exposes a flow of Interaction events for collectors to observe.
 */
package app.ui.interaction

import kotlinx.coroutines.flow.Flow

interface InteractionSource {
    val interactions: Flow<Interaction>
}
