/*
 * Pairs a menu item id with its display text and compares options by both.
 */
package app.menu2

class MenuOption(val id: Int, val text: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MenuOption) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (text != other.text) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Mixes id and text with multiplier 31, matching the two fields equals compares.
        return id.hashCode() * 31 + text.hashCode()
    }

    override fun toString(): String {
        return "ActionBarLeftMenuOptions(id=" + id + ", text=" + text + ")"
    }
}
