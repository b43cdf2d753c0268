/*
 * Wraps a Start value as an Interaction; RestartInteraction holds the same type.
 */
package app.ui.interaction

class StartInteraction(internal val start: Start) : Interaction
