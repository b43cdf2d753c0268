package app.bundle

import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * androidx.core.os.LocaleListCompat under its shortened name: d() is getDefault, c(index) is get.
 */
class h_2 private constructor(private val locales: LocaleListCompat) {

    fun c(index: Int): Locale? = locales.get(index)

    companion object {
        @JvmStatic
        fun d(): h_2 = h_2(LocaleListCompat.getDefault())
    }
}
