/*
 * Wraps an Enter value as an Interaction that other code in this package can read.
 */
package app.ui.interaction

class EnterInteraction(internal val enter: Enter) : Interaction
