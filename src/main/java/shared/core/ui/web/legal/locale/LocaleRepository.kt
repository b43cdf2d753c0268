package shared.core.ui.web.legal.locale

import com.garmin.android.lib.legal.LocaleEnum
import legal.LocaleStore

/**
 * The legal documents' locale that the user chose (kept in [LocaleStore]), as the document screens name it.
 */
class LocaleRepository(private val localeStore: LocaleStore) {

    /** The chosen locale, or null when none is stored (or it has no document locale of the same country). */
    fun getLocale(): LocaleEnum? = localeStore.locale?.let { saved -> LocaleEnum.values().firstOrNull { it.name == saved.name } }
}
