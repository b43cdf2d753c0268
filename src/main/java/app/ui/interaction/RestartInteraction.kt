/*
 * Wraps a Start value as a restart event; StartInteraction holds the same type.
 */
package app.ui.interaction

class RestartInteraction(internal val start: Start) : Interaction
