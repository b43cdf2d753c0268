package app.db.inreach

data class Addresses(val set: Set<MessageAddress>) {

    /**
     * Null never matches; otherwise same-size sets match when every address here is in the other.
     */
    fun matchesAddresses(other: Addresses?): Boolean {
        if (other == null) return false
        else if (this.set == other.set) return true
        else if (this.set.size != other.set.size) return false
        else if (this.set.isEmpty()) {
            // Both sets are empty
            return true
        }

        // Both sets have the same number of elements
        return this.set.all { a1 ->
            other.set.any { it == a1 }
        }
    }
}
