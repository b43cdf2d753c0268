/*
 * Reads contacts from the Android contacts provider and turns them into ContactItemModel values.
 * readContactModels does the main work: it walks ContactsContract.Data rows and merges name,
 * organization and address rows into one model per contact id, keeping only rows whose MIME type
 * is in the filter. readContactModel resolves a contact URI to its id and then reuses
 * readContactModels for that single id, while readContactFromUri builds a model from one Data row,
 * splitting the display name. readPhones and readEmails query per-contact phone and email tables
 * for labeled display, and return an empty list if the provider throws SecurityException.
 */
package app.contacts

import android.content.ContentResolver
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import app.messages.mapping.addAddress
import ui.messages.contacts.AddressFormatter
import ui.messages.models.ContactItemModel

/**
 * Imports contacts from system contacts.
 */
public class ContactImporter(

    private val addressFormatter: AddressFormatter,
    private val contentResolver: ContentResolver,
    private val resources: Resources,

    ) {

    /**
     * Looks up the system contact id behind a contact URI, then rebuilds the full model from Data
     * rows through readContactModels. It returns null if the query yields no cursor, no rows or no
     * _ID column, or if the contact has no matching Data rows.
     */
    public fun readContactModel(contactUri: Uri): ContactItemModel? {
        val contactId = contentResolver.query(
            contactUri,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
            ),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // If the _ID column is absent, getColumnIndex gives -1, so the result is null
                // instead of reading a nonexistent column.
                try {
                    val systemContactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                    val contactId = if (systemContactIdIndex != -1) {
                        cursor.getLong(systemContactIdIndex)
                    } else {
                        null
                    }
                    contactId
                } catch (_: java.lang.IllegalStateException) {
                    null
                }
            } else {
                null
            }
        }

        return contactId?.let {
            // The filter by a single id yields at most one merged model, so firstOrNull picks that
            // contact or null.
            readContactModels(it).firstOrNull()
        }
    }

    /**
     * Builds a model from the first Data row of the URI only, so a contact has one address here.
     * The name comes from splitting DISPLAY_NAME, not from the structured-name row.
     */
    public fun readContactFromUri(contactUri: Uri): ContactItemModel? {
        return contentResolver.query(
            contactUri,
            arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.MIMETYPE,
            ),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val systemContactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
                val displayNameIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)
                val addressIndex = cursor.getColumnIndex(ContactsContract.Data.DATA1)
                val mimeTypeIndex = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)
                try {
                    val systemContactId = cursor.getLong(systemContactIdIndex)
                    val displayName = cursor.getString(displayNameIndex)
                    val address = cursor.getString(addressIndex)
                    val systemMimeType = cursor.getString(mimeTypeIndex)

                    // The type code chooses both how formatAddress normalizes the value and which
                    // address slot addAddress fills.
                    val contactItemType = typeForMimeType(systemMimeType)
                    val normalizedAddress = addressFormatter.formatAddress(address, contactItemType)

                    val structuredName = splitDisplayName(displayName)
                    // Empty parts become null, so a one-word display name leaves lastName null.
                    val firstName = structuredName.given.takeIf { it.isNotEmpty() }
                    val lastName = structuredName.family.takeIf { it.isNotEmpty() }

                    ContactItemModel(
                        firstName = firstName,
                        lastName = lastName,
                        androidContactId = systemContactId,
                    ).addAddress(normalizedAddress, contactItemType)
                } catch (_: java.lang.IllegalStateException) {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Reads the given and family names from the cursor's current row, mapping SQL NULL to an empty
     * string. StructuredName.GIVEN_NAME and FAMILY_NAME are the DATA2 and DATA3 columns, which is
     * why CONTACT_DATA_PROJECTION requests them.
     */
    public fun readStructuredName(cursor: Cursor): StructuredName {
        val givenIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
        val given = if (!cursor.isNull(givenIndex)) {
            cursor.getString(givenIndex)
        } else {
            ""
        }
        val familyIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
        val family = if (!cursor.isNull(familyIndex)) {
            cursor.getString(familyIndex)
        } else {
            ""
        }
        return StructuredName(given, family)
    }

    /**
     * Splits at the first space only. "Anna Maria Lopez" has three parts, so the space at index 4
     * gives given "Anna" and family "Maria Lopez". "Cher" gives ("Cher", ""). " Cher" splits into
     * two parts with the space at 0, giving given "" and family "Cher".
     */
    public fun splitDisplayName(displayName: String): StructuredName = if (displayName.split(" ").size > 1) {
        val space = displayName.indexOf(' ')
        val family = displayName.substring(space + 1)
        val given = displayName.substring(0, space)
        StructuredName(given, family)
    } else {
        StructuredName(displayName, "")
    }

    /**
     * Each Data row adds one fact to the model for its contact id. Because ContactItemModel is
     * changed by copy, the updated value must be written back into the map after every row.
     * Passing specificContactId narrows the query to that contact.
     */
    public fun readContactModels(specificContactId: Long? = null): List<ContactItemModel> {
        // mutableMapOf keeps insertion order, so the returned list follows the order in which each
        // contact's first row arrives from the provider.
        val contacts = mutableMapOf<Long, ContactItemModel>()
        // The five placeholders bind, in order, to the five entries of MIME_TYPE_FILTER. Changing
        // one without the other breaks the argument binding.
        val rawCondition = "contact_id IS NOT NULL AND MIMETYPE IN (?,?,?,?,?)"
        val selection = if (specificContactId != null) {
            rawCondition + " AND contact_id=$specificContactId"
        } else {
            rawCondition
        }
        val cursor = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            CONTACT_DATA_PROJECTION,
            selection,
            MIME_TYPE_FILTER,
            null,
        )
        cursor?.use {
            val systemContactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
            val addressIndex = cursor.getColumnIndex(ContactsContract.Data.DATA1)
            val mimeTypeIndex = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)
            // A row that throws IllegalStateException is skipped and the other rows of the same
            // contact are still merged.
            while (cursor.moveToNext()) {
                try {
                    val systemContactId = cursor.getLong(systemContactIdIndex)

                    var currentContact = contacts.getOrPut(systemContactId) {
                        // Add contact with no name
                        ContactItemModel(
                            androidContactId = systemContactId,
                        )
                    }

                    val systemMimeType = cursor.getString(mimeTypeIndex)
                    when (systemMimeType) {
                        // A later structured-name row for the same contact replaces both name
                        // fields, including setting them to null when they are empty.
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                            val structuredName = readStructuredName(cursor)
                            currentContact = currentContact.copy(
                                firstName = structuredName.given.takeIf { it.isNotEmpty() },
                                lastName = structuredName.family.takeIf { it.isNotEmpty() },
                            )
                        }
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                            // For organization rows DATA1 holds the company name. An empty or null
                            // value leaves any earlier organization in place.
                            val organization = cursor.getString(addressIndex)
                            if (!organization.isNullOrEmpty()) {
                                currentContact = currentContact.copy(organization = organization)
                            }
                        }
                        else -> {
                            // The remaining rows are phone, email or the custom account-profile
                            // type. They are normalized and attached by their type code.
                            val address = cursor.getString(addressIndex)
                            val contactItemType = typeForMimeType(systemMimeType)
                            val normalizedAddress = addressFormatter.formatAddress(address, contactItemType)
                            currentContact = currentContact.addAddress(normalizedAddress, contactItemType)
                        }
                    }
                    // Without this write-back, the copies made above would be lost, and the map
                    // would keep only the nameless entry from getOrPut.
                    contacts[systemContactId] = currentContact
                } catch (_: java.lang.IllegalStateException) {
                    continue
                }
            }
        }
        return contacts.values.toList()
    }

    /**
     * Returns every phone number of a contact with a localized type label. The numbers are passed
     * through formatAddress with type 0, the phone code from typeForMimeType.
     */
    public fun readPhones(systemContactId: Long): List<LabeledAddress> {
        val phones = mutableListOf<LabeledAddress>()
        try {
            contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(systemContactId.toString()),
                null,
            )?.use { cursor ->
                val typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
                val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val labelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)
                while (cursor.moveToNext()) {
                    try {
                        val phoneType = cursor.getInt(typeIndex)
                        val phoneNumber = cursor.getString(numberIndex)
                        val phoneLabel = cursor.getString(labelIndex)
                        val humanReadablePhoneNumber = addressFormatter.formatAddress(phoneNumber, 0)
                        // getTypeLabel returns the custom label for custom types, or otherwise the
                        // localized name of the standard type, and the CharSequence is cast to
                        // String.
                        val typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, phoneType, phoneLabel) as String
                        phones.add(LabeledAddress(typeLabel, humanReadablePhoneNumber))
                    } catch (_: IllegalStateException) {
                        continue
                    }
                }
            }
        } catch (_: SecurityException) {
        }

        // The list is empty if there is no cursor, no rows, or a SecurityException from the
        // provider. Rows that throw IllegalStateException are left out individually.
        return phones
    }

    /**
     * Works like readPhones, but addresses are stored as read, without passing through
     * formatAddress.
     */
    public fun readEmails(systemContactId: Long): List<LabeledAddress> {
        val emails = mutableListOf<LabeledAddress>()
        try {
            contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                arrayOf(systemContactId.toString()),
                null,
            )?.use { cursor ->
                val typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)
                val emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
                val labelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)
                while (cursor.moveToNext()) {
                    try {
                        val emailType = cursor.getInt(typeIndex)
                        val emailAddress = cursor.getString(emailIndex)
                        val emailLabel = cursor.getString(labelIndex)
                        val typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(resources, emailType, emailLabel) as String
                        emails.add(LabeledAddress(typeLabel, emailAddress))
                    } catch (_: IllegalStateException) {
                        continue
                    }
                }
            }
        } catch (_: SecurityException) {
        }

        return emails
    }

    // Phone numbers map to 0, the app's account profile to 1, everything else to 2.
    public fun typeForMimeType(systemMimeType: String): Int = when (systemMimeType) {
        // These codes are the contactItemType passed to formatAddress and addAddress, so their
        // values must stay in step with those consumers.
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> 0
        "vnd.android.cursor.item/vnd.com.delorme.geopro.account.profile" -> 1
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> 2
        else -> 2
    }

    private companion object {
        /**
         * DATA2 and DATA3 are included so readStructuredName can read the given and family names
         * from structured-name rows.
         */
        private val CONTACT_DATA_PROJECTION = arrayOf(
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.MIMETYPE,
        )
        /**
         * Rows of any other MIME type never reach the when branches in readContactModels, so the
         * else branch only sees phone, email and the account-profile type.
         */
        private val MIME_TYPE_FILTER = arrayOf(
            "vnd.android.cursor.item/vnd.com.delorme.geopro.account.profile",
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
        )
    }

    /**
     * Each part is non-null, and an empty string stands for a missing part. Callers turn empty
     * parts into null names.
     */
    public data class StructuredName(
        public val given: String,
        public val family: String,
    )

    /**
     * Pairs a display label such as a localized "Mobile" with the phone number or email address it
     * describes.
     */
    public data class LabeledAddress(
        public val label: String?,
        public val address: String,
    )
}
