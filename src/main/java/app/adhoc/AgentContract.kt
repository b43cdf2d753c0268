package app.adhoc

/**
 * Marks a transfer agent that serves ad hoc transfers; a transfer configuration holds at most one.
 */
interface AgentContract
