/*
 * Maps inReach contact-sync protobuf messages to the app's contact, reference, quick-text,
 * preset-message and sync-status models, and back again. The parse and to*Model functions read a
 * proto and turn each absent optional field into null, then wrap the results in the
 * GixServiceModel extension types. The toProto* functions go the other way and set a builder field
 * only when the model value is non-null, so the has* checks on the receiving side see the same
 * presence. Edit times and timestamps are whole Unix seconds held in signed Int proto fields and
 * read back as unsigned. Sync request info passes through the ContactSyncConverter given to the
 * constructor, in both directions.
 */
package contactsync

import app.geo.toDate
import app.geo.toUnsignedSeconds
import app.inreach.model.Contact
import app.inreach.model.ContactReference
import app.inreach.model.ContactSelection
import app.inreach.model.MessageReference
import app.inreach.model.QuickText
import com.garmin.dataformat.Epoch.UNIX
import com.garmin.explore.devicedefs.smart.ContactSyncModel
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.proto.generated.GDIInReachContactSync
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import java.util.concurrent.TimeUnit

/**
 * Converts between the inReach contact sync protobuf messages and the app's models.
 * Edit times travel as unsigned seconds since the Unix epoch.
 */
@Suppress("ComplexMethod", "LargeClass", "TooManyFunctions")
class ContactSyncMapper(val contactSyncServiceModelAdapter: ContactSyncConverter) {
    /**
     * Checks the slots in the order contact reference, preset code, quick text, so if a message
     * carries more than one, only the earliest is kept. It returns null when none is set, which
     * makes parse() below return null too. The preset code Int is reinterpreted as unsigned, so -1
     * becomes 4294967295u.
     */
    fun GDIInReachContactSync.GenericItemReferenceExt.toItemReference(): MessageReference? = when {
        hasContactRef() -> MessageReference.ContactReference(contactRef.parse())
        hasPresetCode() -> MessageReference.PresetReference(presetCode.toUInt())
        hasQuickText() -> MessageReference.QuickTextNotReallyAReference(quickText.parse())
        else -> null
    }

    /**
     * Each optional field maps to null when its has* check is false, rather than taking a proto
     * default such as an empty string. The uuid is required: a message without one makes the !!
     * throw NullPointerException. Edit times are read as unsigned seconds since the Unix epoch, so
     * a stored Int of -1 is taken as 4294967295 seconds.
     */
    fun GDIInReachContactSync.Contact.parse(): Contact {
        return Contact(
            uuid = (if (hasUuid()) uuid.toJavaUuid() else null)!!,
            readOnly = if (hasReadOnly()) readOnly else null,
            nameEditTime = if (hasNameEditTime()) toDate(nameEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
            firstName = if (hasFirstName()) firstName else null,
            lastName = if (hasLastName()) lastName else null,
            organization = if (hasOrganization()) organization else null,
            emailEditTime = if (hasEmailEditTime()) toDate(emailEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
            email = if (hasEmail()) email else null,
            mobileEditTime = if (hasMobileEditTime()) toDate(mobileEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
            mobile = if (hasMobile()) mobile else null,
            inreachEditTime = if (hasInreachEditTime()) toDate(inreachEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
            inreach = if (hasInreach()) inreach else null,
        )
    }

    /**
     * As in Contact.parse, a missing uuid throws NullPointerException. deleted and readOnly have
     * no presence check, so an absent flag reads as the getter's default rather than null;
     * toProtoContactReference always sets both.
     */
    fun GDIInReachContactSync.GenericItemReferenceExt.ContactReference.parse() = ContactReference(
        uuid = (if (hasUuid()) uuid.toJavaUuid() else null)!!,
        deleted = deleted,
        readOnly = readOnly,
        nameEditTime = if (hasNameEditTime()) toDate(nameEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
        emailEditTime = if (hasEmailEditTime()) toDate(emailEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
        mobileEditTime = if (hasMobileEditTime()) toDate(mobileEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null,
        inreachEditTime = if (hasInreachEditTime()) toDate(inreachEditTime.toUInt(), TimeUnit.SECONDS, UNIX) else null
    )

    /**
     * An absent text becomes null, not an empty string, and toProtoQuickText leaves it unset
     * again.
     */
    fun GDIInReachContactSync.QuickText.parse() = QuickText(
        text = if (hasText()) text else null
    )

    /**
     * The when lists each constant and has no else, so it compiles only while every proto status
     * has a branch. A new proto constant needs a branch here and in toProtoStatus.
     */
    fun GDIInReachContactSync.DataTypeStatusExt.Status.toModelStatus() = when (this) {
        GDIInReachContactSync.DataTypeStatusExt.Status.UNSUPPORTED_PROTOCOL_VERSION -> ContactSyncModel.DataTypeStatusExtStatus.UNSUPPORTED_PROTOCOL_VERSION
        GDIInReachContactSync.DataTypeStatusExt.Status.UNSUPPORTED_DATA_TYPE -> ContactSyncModel.DataTypeStatusExtStatus.UNSUPPORTED_DATA_TYPE
        GDIInReachContactSync.DataTypeStatusExt.Status.MISSING_INFO -> ContactSyncModel.DataTypeStatusExtStatus.MISSING_INFO
        GDIInReachContactSync.DataTypeStatusExt.Status.UP_TO_DATE -> ContactSyncModel.DataTypeStatusExtStatus.UP_TO_DATE
    }

    /**
     * This is the same exhaustive mapping as the status one. toProtoSpecialAddress is its inverse
     * and must stay in step with it.
     */
    fun GDIInReachContactSync.PresetMessage.SpecialAddress.toModelSpecialAddress() = when (this) {
        GDIInReachContactSync.PresetMessage.SpecialAddress.MAPSHARE -> ContactSyncModel.PresetMessage.SpecialAddress.MAPSHARE
        GDIInReachContactSync.PresetMessage.SpecialAddress.FACEBOOK -> ContactSyncModel.PresetMessage.SpecialAddress.FACEBOOK
        GDIInReachContactSync.PresetMessage.SpecialAddress.TWITTER -> ContactSyncModel.PresetMessage.SpecialAddress.TWITTER
    }

    /**
     * The code is an optional unsigned value. The two lists are always present and are empty when
     * the message has none, so only code and text can be null.
     */
    fun GDIInReachContactSync.PresetMessage.parse(): ContactSyncModel.PresetMessage {
        return ContactSyncModel.PresetMessage(
            code = if (hasCode()) code.toUInt() else null,
            addresses = addressesList,
            specialAddresses = specialAddressesList.mapNotNull { it.toModelSpecialAddress() },
            text = if (hasText()) text else null,
        )
    }

    /**
     * Request info is converted by the injected converter. The transaction id bounds are
     * reinterpreted as unsigned and stay null when absent. toProtoDataTypeConfig reverses this.
     */
    fun GDIInReachContactSync.DataTypeConfigExt.parse() = GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension(
        requestInfo = if (hasRequestInfo()) contactSyncServiceModelAdapter.toModelSyncRequestInfo(requestInfo) else null,
        minTransactionId = if (hasMinTransactionId()) minTransactionId.toUInt() else null,
        maxTransactionId = if (hasMaxTransactionId()) maxTransactionId.toUInt() else null,
    )

    /**
     * Status goes through toModelStatus, and the timestamp through the same unsigned-seconds
     * conversion as the contact edit times. Either one is null when unset.
     */
    fun GDIInReachContactSync.DataTypeStatusExt.parse() = GixServiceModel.DataTypeStatus.DataTypeStatusExtension.ContactStatusExtension(
        status = if (hasStatus()) status.toModelStatus() else null,
        timestamp = if (hasTimestamp()) toDate(timestamp.toUInt(), TimeUnit.SECONDS, UNIX) else null
    )

    /**
     * Yields null, not an empty extension, when the item holds neither a contact nor a preset
     * message.
     */
    fun GDIInReachContactSync.GenericItemExt.parse() = toItemModel()?.let {
        GixServiceModel.Item.ItemExtension.ContactItemExtension(it)
    }

    fun GDIInReachContactSync.GenericItemReferenceExt.parse() = toItemReference()?.let {
        GixServiceModel.ItemReference.ItemReferenceExtension.ContactReferenceExtension(it)
    }

    /**
     * A contact takes precedence if both are set; anything else returns null.
     */
    fun GDIInReachContactSync.GenericItemExt.toItemModel() = when {
        hasContact() -> ContactSelection.Contact(contact.parse())
        hasPresetMessage() -> ContactSelection.PresetMessage(presetMessage.parse())
        else -> null
    }

    fun Contact.toProtoContact(): GDIInReachContactSync.Contact {
        // Inside apply, this is the builder, so the model is captured here. Bare names such as
        // uuid on the left of each assignment are builder setters.
        val contact = this
        return GDIInReachContactSync.Contact.newBuilder().apply {
            contact.uuid?.let { uuid = it.toProtoUuid() }
            contact.readOnly?.let { readOnly = it }
            // The Date becomes Unix seconds and is stored as an Int, the bit pattern that parse
            // reads back with toUInt. A null leaves the field unset, so hasNameEditTime is false
            // on the receiving side.
            contact.nameEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { nameEditTime = it }
            contact.firstName?.let { firstName = it }
            contact.lastName?.let { lastName = it }
            contact.organization?.let { organization = it }
            contact.emailEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { emailEditTime = it }
            contact.email?.let { email = it }
            contact.mobileEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { mobileEditTime = it }
            contact.mobile?.let { mobile = it }
            contact.inreachEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { inreachEditTime = it }
            contact.inreach?.let { inreach = it }
        }.build()
    }

    fun GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension.toProtoDataTypeConfig(): GDIInReachContactSync.DataTypeConfigExt {
        val contactSyncExt = this
        return GDIInReachContactSync.DataTypeConfigExt.newBuilder().apply {
            // Each value is set only when non-null, so parse() on the receiving side sees the same
            // null fields. The UInt to Int step keeps the bits, so 4294967295u is sent as -1.
            contactSyncExt.minTransactionId?.let { minTransactionId = it.toInt() }
            contactSyncExt.maxTransactionId?.let { maxTransactionId = it.toInt() }
            // Request info goes out through the same converter that parse() uses on the way in.
            contactSyncExt.requestInfo?.let { requestInfo = contactSyncServiceModelAdapter.toProtoSyncRequestInfo(it) }
        }.build()
    }

    fun GixServiceModel.DataTypeStatus.DataTypeStatusExtension.ContactStatusExtension.toProtoDataTypeStatus(): GDIInReachContactSync.DataTypeStatusExt {
        val contactStatusExt = this
        return GDIInReachContactSync.DataTypeStatusExt.newBuilder().apply {
            // A null status or timestamp leaves the proto field unset, matching the has* checks in
            // parse().
            contactStatusExt.status?.toProtoStatus()?.let { status = it }
            contactStatusExt.timestamp?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { timestamp = it }
        }.build()
    }

    /**
     * Unwraps the extension. The result is a GenericItemExt even when the selection matches
     * neither branch of toProtoGenericItem.
     */
    fun GixServiceModel.Item.ItemExtension.ContactItemExtension.toProtoGenericItemExt() =
        item.toProtoGenericItem()

    /**
     * A null reference gives null rather than an empty GenericItemReferenceExt.
     */
    fun GixServiceModel.ItemReference.ItemReferenceExtension.ContactReferenceExtension.toProtoItemReferenceExt() =
        reference?.toProtoItemReference()

    /**
     * This is the inverse of toModelStatus and is kept exhaustive the same way.
     */
    fun ContactSyncModel.DataTypeStatusExtStatus.toProtoStatus() = when (this) {
        ContactSyncModel.DataTypeStatusExtStatus.UNSUPPORTED_PROTOCOL_VERSION -> GDIInReachContactSync.DataTypeStatusExt.Status.UNSUPPORTED_PROTOCOL_VERSION
        ContactSyncModel.DataTypeStatusExtStatus.UNSUPPORTED_DATA_TYPE -> GDIInReachContactSync.DataTypeStatusExt.Status.UNSUPPORTED_DATA_TYPE
        ContactSyncModel.DataTypeStatusExtStatus.MISSING_INFO -> GDIInReachContactSync.DataTypeStatusExt.Status.MISSING_INFO
        ContactSyncModel.DataTypeStatusExtStatus.UP_TO_DATE -> GDIInReachContactSync.DataTypeStatusExt.Status.UP_TO_DATE
    }

    /**
     * Each safe cast fills only the slot of the subtype it matches. A ContactSelection of any
     * other kind builds an empty GenericItemExt, which toItemModel reads back as null.
     */
    fun ContactSelection.toProtoGenericItem() =
        GDIInReachContactSync.GenericItemExt.newBuilder().apply {
            (this@toProtoGenericItem as? ContactSelection.Contact)?.contact?.toProtoContact()?.let { contact = it }
            (this@toProtoGenericItem as? ContactSelection.PresetMessage)?.presetMessage?.toProtoPresetMessage()?.let { presetMessage = it }
        }.build()

    fun ContactReference.toProtoContactReference() =
        GDIInReachContactSync.GenericItemReferenceExt.ContactReference.newBuilder()
            .apply {
                // The uuid is set only when non-null, and ContactReference.parse throws on the
                // receiving side unless it was set here.
                this@toProtoContactReference.uuid?.let { uuid = it.toProtoUuid() }
                // The two flags are written unconditionally, so the receiving side always sees
                // them as present.
                setDeleted(this@toProtoContactReference.deleted)
                setReadOnly(this@toProtoContactReference.readOnly)
                this@toProtoContactReference.nameEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { nameEditTime = it }
                this@toProtoContactReference.emailEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { emailEditTime = it }
                this@toProtoContactReference.mobileEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { mobileEditTime = it }
                this@toProtoContactReference.inreachEditTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, UNIX) }?.toInt()?.let { inreachEditTime = it }
            }.build()

    /**
     * A quick text travels in the reference slot as the QuickTextNotReallyAReference case, and
     * toItemReference maps it back to that same case. A MessageReference of any other kind builds
     * an empty message, which toItemReference turns into null.
     */
    fun MessageReference.toProtoItemReference() =
        GDIInReachContactSync.GenericItemReferenceExt.newBuilder().apply {
            (this@toProtoItemReference as? MessageReference.ContactReference)?.contactReference?.toProtoContactReference()?.let { contactRef = it }
            (this@toProtoItemReference as? MessageReference.PresetReference)?.presetCode?.let { presetCode = it.toInt() }
            (this@toProtoItemReference as? MessageReference.QuickTextNotReallyAReference)?.quickText?.toProtoQuickText()?.let { quickText = it }
        }.build()

    /**
     * This is the inverse of toModelSpecialAddress.
     */
    fun ContactSyncModel.PresetMessage.SpecialAddress.toProtoSpecialAddress() = when (this) {
        ContactSyncModel.PresetMessage.SpecialAddress.MAPSHARE -> GDIInReachContactSync.PresetMessage.SpecialAddress.MAPSHARE
        ContactSyncModel.PresetMessage.SpecialAddress.FACEBOOK -> GDIInReachContactSync.PresetMessage.SpecialAddress.FACEBOOK
        ContactSyncModel.PresetMessage.SpecialAddress.TWITTER -> GDIInReachContactSync.PresetMessage.SpecialAddress.TWITTER
    }

    fun ContactSyncModel.PresetMessage.toProtoPresetMessage() =
        GDIInReachContactSync.PresetMessage.newBuilder().apply {
            this@toProtoPresetMessage.code?.let { code = it.toInt() }
            // The lists are appended in order to a fresh builder, so the message holds exactly the
            // model's addresses and special addresses.
            addAllAddresses(this@toProtoPresetMessage.addresses)
            addAllSpecialAddresses(this@toProtoPresetMessage.specialAddresses.map { it.toProtoSpecialAddress() })
            this@toProtoPresetMessage.text?.let { text = it }
        }.build()

    fun QuickText.toProtoQuickText() =
        GDIInReachContactSync.QuickText.newBuilder().apply {
            this@toProtoQuickText.text?.let { text = it }
        }.build()
}
