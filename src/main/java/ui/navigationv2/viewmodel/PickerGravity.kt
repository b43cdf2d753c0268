/*
 * Maps the three picker alignment choices to Android Gravity constants, recomputed on every read
 * of gravity.
 */
package ui.navigationv2.viewmodel

import android.view.Gravity

enum class PickerGravity {
    START,
    CENTER,
    END;

    val gravity: Int
        get() {
            return when (this) {
                START -> Gravity.START
                CENTER -> Gravity.CENTER
                END -> Gravity.END
            }
        }
}
