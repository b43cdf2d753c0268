/*
 * Declares a check of whether a given value can be saved.
 */
package saveable

interface SaveValidator {
    fun canBeSaved(value: Any): Boolean
}
