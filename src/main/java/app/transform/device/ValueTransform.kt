/*
 * Text transform without a context whose value subclasses set and reset.
 */
package app.transform.device

abstract class ValueTransform protected constructor() : TextTransform(null) {
    abstract fun setValue(value: String)
    abstract fun reset()
}
