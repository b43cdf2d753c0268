/*
 * Converts contact bundles between the protobuf messages and ContactAddress models. parseBundle
 * parses each changed entry's UUID and then each of its parts, passing the part's contact payload
 * to toContactModel. toBundleProto goes the other way, building one base model per entry and one
 * PartBaseModel per address through toPartProto. Each part pairs a derived flag and timestamp with
 * one kind of address, and the entry attribute is always Unit.
 */
package app.sync.convert

import app.sync.proto.dateToTimestamp
import app.sync.proto.setContactBaseParts
import app.sync.proto.setContactBundleChanged
import app.sync.proto.toDate
import app.sync.proto.uuidToString
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2.ContactEmailModel
import com.garmin.explore.network.protobuf.SyncV2.ContactInReachAddressModel
import com.garmin.explore.network.protobuf.SyncV2.ContactNameModel
import com.garmin.explore.network.protobuf.SyncV2.ContactPartBase
import com.garmin.explore.network.protobuf.SyncV2.ContactSMSModel
import com.garmin.explore.network.protobuf.SyncV2.PartBaseModel
import com.garmin.explore.network.protobuf.SyncV2.V2SyncBaseModel_ContactPartBase
import com.garmin.explore.network.protobuf.SyncV2.V2SyncBundle_ContactPartBase
import sync.model.ContactAddress
import sync.model.ContactAddress.EmailAddress
import sync.model.ContactAddress.InReachAddress
import sync.model.ContactAddress.NameAddress
import sync.model.ContactAddress.PhoneAddress
import java.util.Date
import java.util.UUID

class ContactSyncMapper {
  fun toContactModel(
    contactBase: ContactPartBase,
    derived: Boolean,
    timeStamp: Date
  ): ContactAddress? {
    // Checks the payload in a fixed order of name, email, SMS and inReach, and the first set field
    // wins; a payload with none of them yields null, which parseBundle's mapNotNull drops.
    return when {
      contactBase.hasNameModel() -> contactBase.getNameModel().let {
        ContactAddress.NameAddress(
          firstName = it.getFirstName(),
          lastName = it.getLastName(),
          organization = it.getOrganization(),
          derived = derived,
          timeStamp = timeStamp
        )
      }
      contactBase.hasEmailModel() -> contactBase.getEmailModel().getEmail().let {
        ContactAddress.EmailAddress(
          email = it,
          derived = derived,
          timeStamp = timeStamp
        )
      }
      contactBase.hasSmsModel() -> contactBase.getSmsModel().getSmsNumber().let {
        ContactAddress.PhoneAddress(
          smsNumber = it,
          derived = derived,
          timeStamp = timeStamp
        )
      }
      contactBase.hasInReachAddressModel() -> contactBase.getInReachAddressModel().getInReachAddress().let {
        ContactAddress.InReachAddress(
          inReachAddress = it,
          derived = derived,
          timeStamp = timeStamp
        )
      }
      else -> null
    }
  }

  fun toBundleProto(model: WebIdWithPartsList<ContactAddress, UUID, Unit>): V2SyncBundle_ContactPartBase {
    return V2SyncBundle_ContactPartBase.newBuilder().apply {
      setContactBundleChanged(model.changed.mapNotNull {
        val id = it.id
        val partModels = it.parts
        V2SyncBaseModel_ContactPartBase.newBuilder().apply {
          // Each id is written in its string form, and parts keep their input order.
          setUuid(uuidToString(id))
          setContactBaseParts(partModels.map {
            toPartProto(it)
          })
        }.build()
      })
    }.build()
  }

  fun parseBundle(contactProto: V2SyncBundle_ContactPartBase): WebIdWithPartsList<ContactAddress, UUID, Unit> {
    return WebIdWithPartsList(contactProto.getChangedList().map {
      if (!it.hasUuid()) {
        throw ProtobufMissingRequiredOptional("UUID", it)
      }
      // A malformed UUID string throws here and aborts the whole bundle.
      val id = UUID.fromString(it.getUuid())
      val attribute = Unit
      val parts = it.getPartsList().mapNotNull {
        // A missing TimeStamp or ContactPartBase throws, whereas a payload of unknown kind only
        // drops that one part.
        if (!it.hasTimeStamp()) {
          throw ProtobufMissingRequiredOptional("TimeStamp", it)
        }
        if (!it.hasContactPartBase()) {
          throw ProtobufMissingRequiredOptional("ContactPartBase", it)
        }
        val contactBase = it.getContactPartBase()
        // An absent derived field reads as false.
        val derived = it.hasDerived() && it.getDerived()
        val timeStamp = it.getTimeStamp()

        toContactModel(
          contactBase,
          derived = derived,
          timeStamp = timeStamp.toDate()
        )
      }

      WebIdWithParts(
        id = id,
        attribute = attribute,
        parts = parts
      )
    })
  }

  fun toPartProto(syncModel: ContactAddress): PartBaseModel {
    return PartBaseModel.newBuilder().apply {
      setDerived(syncModel.derived)
      // The timestamp is always written, so parseBundle's TimeStamp check passes on a round trip.
      setTimeStamp(dateToTimestamp(syncModel.timeStamp))
      // numeric part type codes of the sync protocol
      setPartType(
        when (syncModel) {
          is NameAddress -> 0
          is EmailAddress -> 1
          is PhoneAddress -> 2
          is InReachAddress -> 4
        }
      )
      setContactPartBase(
        ContactPartBase.newBuilder().apply {
          // Sets the one payload field matching the subclass, the same field toContactModel tests,
          // so a part written here parses back to the same subclass.
          when (syncModel) {
            is NameAddress -> setNameModel(ContactNameModel.newBuilder().apply {
              // Null first and last names are written as empty strings, while a null organization
              // leaves that field unset.
              setFirstName(syncModel.firstName.orEmpty())
              setLastName(syncModel.lastName.orEmpty())
              syncModel.organization?.let { setOrganization(it) }
            }.build())
            is EmailAddress -> setEmailModel(ContactEmailModel.newBuilder().apply {
              // A null email leaves the field unset, but the email model is still attached, so the
              // part still parses as an EmailAddress.
              syncModel.email?.let { setEmail(it) }
            }.build())
            is PhoneAddress -> setSmsModel(ContactSMSModel.newBuilder().apply {
              // As with email, a null number leaves the field unset while the SMS model is still
              // attached.
              syncModel.smsNumber?.let { setSmsNumber(it) }
            }.build())
            is InReachAddress -> setInReachAddressModel(
              ContactInReachAddressModel.newBuilder().apply {
                syncModel.inReachAddress?.let { setInReachAddress(it) }
              }.build()
            )
          }
        }.build()
      )
    }.build()
  }
}
