package app.sync.model

/** Held by the main screen, which calls none of its members. */
class ActivityDependency
