/*
 * Marks the end of a press and carries the same Press type that PressInteraction uses.
 */
package app.ui.interaction

class ReleaseInteraction(internal val press: Press) : Interaction
