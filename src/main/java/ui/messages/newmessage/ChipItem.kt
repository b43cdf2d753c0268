package ui.messages.newmessage

import android.os.Parcelable

/**
 * A chip of the new message recipient field: an address ([AddressChipItem]), the text entry
 * ([EntryChipItem]) or the "send to" label ([SendToChipItem]).
 */
interface ChipItem : Parcelable
