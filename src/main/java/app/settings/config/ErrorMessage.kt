/*
 * Carries one error text as an immutable value from construction onward.
 */
package app.settings.config

class ErrorMessage(
        val errorMessage: String
)
