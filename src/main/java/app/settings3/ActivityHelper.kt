package app.settings3

/** Held by the main screen, which calls none of its members. */
class ActivityHelper
