/*
 * Suspending operator that returns its Boolean argument unchanged.
 */
package ui.navigationv2.util

internal class SyncItemFinishFlag {
    suspend operator fun invoke(flag: Boolean): Boolean {
        return flag
    }
}
