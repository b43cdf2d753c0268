/*
 * Converts values to a saveable form, with a SaveValidator in scope, and back.
 */
package saveable

interface StateSaver<Original, Saveable> {
    fun SaveValidator.save(value: Original): Saveable?
    fun restore(value: Saveable): Original?
}
