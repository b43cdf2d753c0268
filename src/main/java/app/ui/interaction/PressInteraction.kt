/*
 * Wraps a Press, which holds the packed press position, as an Interaction.
 */
package app.ui.interaction

class PressInteraction(
    internal val press: Press,
) : Interaction
