/*
 * Declares Version as a Comparable type with no fields of its own.
 */
package download

class Version : Comparable<Version> {
    override fun compareTo(other: Version): Int {
        return 0
    }
}
