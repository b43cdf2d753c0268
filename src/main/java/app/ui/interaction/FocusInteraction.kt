/*
 * Wraps a Focus value as an Interaction for the interaction stream.
 */
package app.ui.interaction

class FocusInteraction(
    internal val focus: Focus,
) : Interaction
