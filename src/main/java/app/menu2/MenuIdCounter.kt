package app.menu2

class MenuIdCounter {

    companion object IdSequence {
        /**
         * Shared by every caller of the companion; the first id handed out is 1000.
         */
        private var nextId: Int = 1000

        // Hands out the current id and advances the counter
        operator fun invoke(): Int {
            val id = nextId
            nextId = id + 1
            return id
        }
    }
}
