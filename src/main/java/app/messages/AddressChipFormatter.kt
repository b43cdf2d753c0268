/*
 * Builds the recipient text for a message as a SpannableString with an icon in front of each
 * label. buildChipText merges resolved contacts with unknown address codes and gets their labels
 * from toDisplayLabels. It then loads, sizes and tints one drawable per address and places each as
 * an ImageSpan. createEllipsizedTextRunnable truncates such text to a TextView's padded width,
 * which it reads only when the Runnable runs.
 */
package app.messages

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView

import app.db.inreach.UnresolvedAddresses
import app.di.providers.presetAddressModel
import app.di.providers.toPresetAddressModels
import app.permissions.ActivityLauncher

import com.garmin.android.apps.explore.R

import ui.messages.models.AddressModel
import ui.messages.models.getFriendlyName
import ui.messages.models.hasUnresolvedId
import ui.messages.models.getIconResId
import ui.messages.models.isPresetUnknown
import ui.messages.models.isSpecial

class AddressChipFormatter(val resources: Resources) {

  fun buildChipText(
    context: Context,
    unresolvedAddressCodes: List<Int>?,
    resolvedAddresses: List<AddressModel>,
    presetId: Int?,
  ): SpannableString {

    // A null code list gives no unknown destinations, and toSet drops duplicate codes before
    // conversion.
    val unknownDestinations = unresolvedAddressCodes
      ?.let { UnresolvedAddresses(it.toSet()) }
      ?.toPresetAddressModels()
      ?: listOf()

    // A preset id yields at most one model, and a null id yields none.
    val presetDestinations = presetId
      ?.let(::presetAddressModel)
      ?.let { listOf(it) }
      ?: listOf()

    // The preset destination is only used when there are no other addresses
    val sendToAddresses = (resolvedAddresses + unknownDestinations).ifEmpty { presetDestinations }

    val names = toDisplayLabels(sendToAddresses)
    // Each address gets one nullable drawable, in the same order as names. Each drawable is
    // bounded to a square of the small chip size. A null drawable leaves that label without an
    // icon.
    val icons = sendToAddresses.map {
      ActivityLauncher.getDrawable(context, it.getIconResId())?.also { icon ->
        resources.getDimension(R.dimen.message_contact_chip_icon_size_small).toInt()
          .let { iconSize -> icon.setBounds(0, 0, iconSize, iconSize) }
        // Don't apply any tint to special icons
        if (!it.isSpecial()) {
          icon.setTint(ActivityLauncher.getColor(context, R.color.inactive_icon_tint))
        }
      }
    }

    val spaceAndSeparator = " \u00A0\u00A0"
    val sendToText = names.joinToString(spaceAndSeparator, prefix = "  ")
    return SpannableString(sendToText).apply {
      // Each offset steps by the separator length plus the label length. For "Al" and "Bo" the
      // text is two spaces, Al, the separator, then Bo. The spans land at 0 and at 0+3+2=5, and
      // each replaces the first of two spaces before its label.
      names.zip(icons).fold(0) { offset, (name, icon) ->
        icon?.let {
          setSpan(
            ImageSpan(it, DynamicDrawableSpan.ALIGN_BASELINE),
            offset,
            offset + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
          )
        }
        offset + spaceAndSeparator.length + name.length
      }
    }
  }

  /**
   * The check order matters: an unresolved id wins over an unknown preset, and every other model
   * falls back to its friendly name.
   */
  fun toDisplayLabels(
    addressModels: List<AddressModel>,
  ): List<String> {
    return addressModels.map {
      when {
        it.hasUnresolvedId() -> resources.getString(R.string.label_unknown_address_code_format, "${it.unresolvedAddressId}")
        it.isPresetUnknown() -> resources.getString(R.string.label_preset_message_format, it.presetId)
        else -> it.getFriendlyName()
      }
    }
  }

  fun TextView.createEllipsizedTextRunnable(
    spannableString: SpannableString,
  ): Runnable {
    return Runnable {
      val measuredWidth = width - paddingStart - paddingEnd
      text = TextUtils.ellipsize(
        spannableString,
        paint,
        measuredWidth.toFloat(),
        TextUtils.TruncateAt.END,
      )
    }
  }
}
