/*
 * Holds three Int mode constants, each passed unchanged through mode(), plus an equality check
 * between two modes.
 */
package app.stream

class ReadMode {
    companion object {
        val modeRead: Int = mode(2)
        val modeSkip: Int = mode(1)
        val modeOther: Int = mode(3)
        fun mode(i: Int): Int {
            return i
        }

        fun sameMode(mode1: Int, mode2: Int): Boolean {
            return mode1 == mode2
        }
    }
}
