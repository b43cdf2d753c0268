/*
 * Closed two-way choice whose only values are two singleton objects.
 */
package app.shared.variant

sealed class Choice {

    object ChoiceFirst : Choice()


    object ChoiceSecond : Choice()
}
