/*
 * One what's-new slide with its title, image, description and feature. It is made Parcelable so it
 * can travel in a fragment's argument bundle.
 */
package ui.whatsnew

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.DrawableRes
import util.WhatsNewFeature

data class WhatsNewItem(
        val title: String,
        @DrawableRes val imageResId: Int,
        val description: CharSequence,
        val feature: WhatsNewFeature
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(imageResId)
        // TextUtils keeps the description's supported spans, which a plain string write would
        // drop.
        TextUtils.writeToParcel(description, out, flags)
        out.writeString(feature.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsNewItem> = object : Parcelable.Creator<WhatsNewItem> {
            // Reads fields in the same order writeToParcel writes them. Any change in order
            // corrupts restored items.
            override fun createFromParcel(parcel: Parcel) = WhatsNewItem(
                    title =  parcel.readString()!!,
                    imageResId = parcel.readInt(),
                    description = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    feature = WhatsNewFeature.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<WhatsNewItem>(size)
        }
    }
}
