/*
 * These extension functions turn an AddressModel's addressType code into UI resources: an icon, a
 * color, a chip background and an invalid-address message. They also sort addresses into special
 * (4, 5, 6), preset-unknown and invalid groups. A list of recipients is split into an EnumSet of
 * SpecialAddress values and an Addresses set for everything else, and each result is null when
 * empty. The ContactItemModel helpers build AddressModels from a contact's fields, using type 0
 * for mobile, 1 for inReach and 2 for email.
 */
@file:JvmName("AddressModelKt")

package ui.messages.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import app.di.providers.displayName
import java.util.EnumSet
import app.db.inreach.Addresses
import app.db.inreach.MessageAddress

// Address types: -1 invalid, 0 phone, 1 inReach, 2 email, 4 MapShare, 5 Facebook, 6 Twitter, 7 and 8 unknown

@DrawableRes
fun AddressModel.getIconResId() = when (addressType) {
    0 -> R.drawable.ic_messages_small_phone
    1 -> R.drawable.ic_messages_small_inreach
    2 -> R.drawable.ic_messages_small_email
    4 -> R.drawable.ic_mapshare
    5 -> R.drawable.ic_messages_badge_facebook
    6 -> R.drawable.ic_messages_badge_twitter
    // Types 7 and 8 share one icon, while -1, 3 and any other code fall through to the sync-failed
    // drawable.
    7,
    8 -> R.drawable.ic_unknown_address
    else -> R.drawable.sync_failed_alert
}

@ColorRes
fun AddressModel.getColorResId() = when (addressType) {
    4 -> R.color.special_address_mapshare_green
    5 -> R.color.special_address_facebook_blue
    6 -> R.color.special_address_twitter_blue
    -1 -> R.color.white
    else -> R.color.colorPrimary
}

@DrawableRes
fun AddressModel.getChipBackground() = when (addressType) {
    -1 -> R.drawable.address_chip_background_error
    else -> R.drawable.address_chip_background_normal
}

@StringRes
fun AddressModel.getInvalidAddressMessage() = when (addressType) {
    // A phone address that already contains "+" is reported as invalid, while one without "+" gets
    // the country-code-required message instead.
    0 -> if (address.contains("+")) {
        R.string.alert_message_invalid_phone_number
    } else {
        R.string.alert_message_country_code_required
    }

    // Every other type, special and unknown ones included, gets the email message.
    1 -> R.string.alert_message_invalid_inReach_address
    else -> R.string.alert_message_invalid_email_address
}

fun AddressModel.getFriendlyName() = contact?.displayName() ?: address

fun AddressModel.isSpecial(): Boolean {
    return when (addressType) {
        4, 5, 6 -> true
        else -> false
    }
}

fun AddressModel.isPresetUnknown() =
    addressType == 8 && presetId != null

fun AddressModel.hasUnresolvedId() = unresolvedAddressId != null

fun AddressModel.isValid() = addressType != -1

fun List<AddressModel>.allInvalid(): Boolean {
    // An empty list returns false rather than the vacuous true that all() alone would give.
    return isNotEmpty() && all { !it.isValid() }
}

/**
 * Joined with a bare comma and no space.
 */
fun List<AddressModel>.friendlyNames() = joinToString(",") { it.getFriendlyName() }

/**
 * Returns null when no special address exists, because EnumSet.copyOf throws on an empty plain
 * collection.
 */
fun List<AddressModel>.toSpecialAddresses() =
    filter { it.isSpecial() }
        .mapNotNull {
            when (it.addressType) {
                4 -> SpecialAddress.MAPSHARE
                5 -> SpecialAddress.FACEBOOK
                6 -> SpecialAddress.TWITTER
                else -> null
            }
        }
        .takeIf { it.isNotEmpty() }
        ?.run { EnumSet.copyOf(this) }

/**
 * Email, inReach and unknown types all pass through here too. Only special and preset-unknown
 * entries are dropped, toSet removes duplicate results, and an empty result gives null.
 */
fun List<AddressModel>.toPhoneNumbers() =
    filterNot { it.isSpecial() }
        .filterNot { it.isPresetUnknown() }
        .map { MessageAddress.of(MessageAddress.validate(it.address)) }
        .takeIf { it.isNotEmpty() }
        ?.run { Addresses(toSet()) }

fun ContactItemModel.phoneAddresses() =
    availableMobileNumbers?.map {
        AddressModel(
            it,
            this,
            0
        )
    }

fun ContactItemModel.inReachAddresses() =
    availableInreachAddresses?.map {
        AddressModel(
            it,
            this,
            1
        )
    }

fun ContactItemModel.emailAddresses() =
    availableEmailAddresses?.map {
        AddressModel(
            it,
            this,
            2
        )
    }

fun ContactItemModel.toPhoneAddress() =
    mobile?.let { AddressModel(it, this, 0) }

fun ContactItemModel.toInReachAddress() =
    inReach?.let { AddressModel(it, this, 1) }

fun ContactItemModel.toEmailAddress() =
    email?.let { AddressModel(it, this, 2) }

/**
 * Null lists count as empty, and the order is always phone, then inReach, then email.
 */
fun ContactItemModel.allAddresses() =
    (phoneAddresses() ?: emptyList()) +
            (inReachAddresses() ?: emptyList()) +
            (emailAddresses() ?: emptyList())
