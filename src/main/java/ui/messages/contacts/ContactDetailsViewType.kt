/*
 * Screen mode stored by name in ContactDetailsState.
 */
package ui.messages.contacts

enum class ContactDetailsViewType {
    Details,
    Edit,
    Create,
}
