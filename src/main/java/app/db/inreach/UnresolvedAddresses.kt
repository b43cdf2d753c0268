package app.db.inreach

/** The addresses of a thread that no contact resolves yet, by their address codes (preset ids). */
data class UnresolvedAddresses(val addresses: Set<Int>)
