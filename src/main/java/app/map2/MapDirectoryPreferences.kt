package app.map2

import android.net.Uri
import n8.j_2

class MapDirectoryPreferences(rxSharedPreferences: j_2) {

    /**
     * The default is an empty string when no directory has been stored.
     */
    private val externalMapDirectoryPref: n8.h_2<String> =
        rxSharedPreferences.k(
            "EXTERNAL_MAP_DIRECTORY", "")


    private val overrideDefaultMapsPref: n8.h_2<Boolean> =
        rxSharedPreferences.c(
            "OVERRIDE_DEFAULT_MAPS_DIRECTORY",
            false
        )


    /**
     * The change streams are built once, so every caller of the observe getters shares the same
     * instance.
     */
    private val externalMapDirectoryChanges = externalMapDirectoryPref.b()

    private val overrideDefaultMapsChanges = overrideDefaultMapsPref.b()

    val externalMapDirectory: String
        get() = externalMapDirectoryPref.get()

    val observeExternalMapDirectory: rs.q_2<String>
        get() = externalMapDirectoryChanges

    val isOverrideDefaultMaps: Boolean
        get() = overrideDefaultMapsPref.get()


    val observeOverrideDefaultMaps: rs.q_2<Boolean>
        get() = overrideDefaultMapsChanges

    fun setExternalMapDirectory(uri: Uri) {
        // The Uri is stored as its string form and read back as a plain string, not parsed.
        externalMapDirectoryPref.set(uri.toString())
    }

    fun setOverrideDefaultMaps(value: Boolean) {
        overrideDefaultMapsPref.set(value)
    }

    companion object
}
