/*
 * Converts address records into AddressModel values for the messages UI; each kind of address gets
 * its own fixed type code, and preset ids serve as both label and id.
 */
package app.di.providers

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import app.db.inreach.Addresses
import app.db.inreach.UnresolvedAddresses
import java.util.EnumSet
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel

// Address type codes understood by AddressModel
fun SpecialAddress.specialAddressCode() = when (this) {
  SpecialAddress.MAPSHARE -> 4
  SpecialAddress.TWITTER -> 6
  SpecialAddress.FACEBOOK -> 5
}

fun SpecialAddress.specialAddressName() = when (this) {
  SpecialAddress.MAPSHARE -> "MapShare"
  SpecialAddress.TWITTER -> "Twitter"
  SpecialAddress.FACEBOOK -> "Facebook"
}

/**
 * Both names present gives "first last"; otherwise the first non-null of firstName, lastName,
 * mobile, email and inReach is used, falling back to an empty string.
 */
fun ContactItemModel.displayName(): String {
  if (firstName == null || lastName == null) {
    return firstName ?: lastName ?: mobile ?: email ?: inReach ?: ""
  }
  return "$firstName $lastName"
}

fun EnumSet<SpecialAddress>.toAddressModels(): List<AddressModel> {
  return map {
    AddressModel(
      it.specialAddressName(),
      null,
      it.specialAddressCode()
    )
  }
}

/**
 * Each entry is converted to Int once and used both as the label text and as the fourth model
 * argument.
 */
fun UnresolvedAddresses.toPresetAddressModels(): List<AddressModel> {
  return addresses.map {
    val id = it.toInt()
    AddressModel(
      id.toString(),
      null,
      7,
      id
    )
  }
}

fun Addresses.toContactNames(): List<String> {
  return set.map { it.value }
}

fun presetAddressModel(presetId: Int): AddressModel {
  return AddressModel(
    presetId.toString(),
    null,
    8,
    presetId = presetId
  )
}
