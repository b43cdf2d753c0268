package ui.lineedit

import android.os.Parcelable

/**
 * Base class for all edit operations, warning, doesn't implement equals
 */
sealed class EditOperation : Parcelable {
}
