/*
 * Supplies a no-argument callback object whose invoke does nothing when called.
 */
package ui

private object CheckForChinaAppUpdatesCallback : () -> Unit {
    override fun invoke() {}
}
