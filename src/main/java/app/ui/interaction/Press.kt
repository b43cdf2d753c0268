package app.ui.interaction

// Press position packed into a single long
class Press(val pressPosition: Long) : Interaction
