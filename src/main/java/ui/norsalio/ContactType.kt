package ui.norsalio

/**
 * Parcelled by name, so renaming an entry breaks unparcelling of existing data.
 */
enum class ContactType {
    PHONE, FAX, EMAIL, WEBSITE;
}
