/*
 * Lists the two process visibility states that ProcessLifecycleRx emits.
 */
package util

enum class ProcessState {
    Foreground,
    Background
}
