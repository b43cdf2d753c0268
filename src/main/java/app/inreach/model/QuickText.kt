/*
 * Wraps a quick message text, which may be null.
 */
package app.inreach.model

data class QuickText(val text: String?)
