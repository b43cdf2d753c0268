/*
 * Declares two fixed import page choices, Phone and Email.
 */
package ui.messages.contacts

enum class ImportPage {
    Phone,
    Email
}
