/*
 * Gives an Int item index its own type, printed as ItemIndex(value=n).
 */
package app.lazygrid

@JvmInline
value class ItemIndex(val value: Int) {
    override fun toString(): String = "ItemIndex(value=$value)"
}
