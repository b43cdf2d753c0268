/*
 * Contract for objects that report whether they are currently valid.
 */
package app.layout

interface Validatable {
    fun isValid(): Boolean
}
