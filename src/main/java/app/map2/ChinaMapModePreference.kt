package app.map2

import n8.h_2
import n8.j_2
import rs.q_2

class ChinaMapModePreference(
    private val rxSharedPreferences: j_2
) {
    private val rxPreference: h_2<Boolean> =
        rxSharedPreferences.c(PREFERENCE_KEY_IS_CHINA_MAP_MODE, true)

    fun isChinaMapMode(): Boolean = rxPreference.get()

    fun setChinaMapMode(value: Boolean) = rxPreference.set(value)

    fun observeChinaMapMode(): q_2<Boolean> = rxPreference.b()

    companion object {
        // This is the stored preference key; renaming it would leave values saved under the old
        // key unread.
        const val PREFERENCE_KEY_IS_CHINA_MAP_MODE = "china_map_mode"
    }
}
