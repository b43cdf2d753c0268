/*
 * Stores two map settings in shared preferences: an external map directory held as a URI string,
 * with an empty default, and a flag that overrides the default maps directory, false by default.
 * Each value can be read once through its getter or watched through its observable. The setters
 * write through the same Preference objects, so watchers see each change.
 */
package app.map2

import android.net.Uri
import com.f2prateek.rx.preferences2.RxSharedPreferences

class MapDirectoryPreferences(rxSharedPreferences: RxSharedPreferences) {

    private val externalMapDirectoryPref: com.f2prateek.rx.preferences2.Preference<String> =
        rxSharedPreferences.getString(
            "EXTERNAL_MAP_DIRECTORY", "")


    private val overrideDefaultMapsPref: com.f2prateek.rx.preferences2.Preference<Boolean> =
        rxSharedPreferences.getBoolean(
            "OVERRIDE_DEFAULT_MAPS_DIRECTORY",
            false
        )


    /**
     * Both observables are created once here, and every caller of the observe properties gets the
     * same instance.
     */
    private val externalMapDirectoryChanges = externalMapDirectoryPref.asObservable()

    private val overrideDefaultMapsChanges = overrideDefaultMapsPref.asObservable()

    val externalMapDirectory: String
        get() = externalMapDirectoryPref.get()

    val observeExternalMapDirectory: io.reactivex.Observable<String>
        get() = externalMapDirectoryChanges

    val isOverrideDefaultMaps: Boolean
        get() = overrideDefaultMapsPref.get()


    val observeOverrideDefaultMaps: io.reactivex.Observable<Boolean>
        get() = overrideDefaultMapsChanges

    /**
     * Only the string form of the Uri is kept, so readers get a String back, not a Uri.
     */
    fun setExternalMapDirectory(uri: Uri) {
        externalMapDirectoryPref.set(uri.toString())
    }

    fun setOverrideDefaultMaps(value: Boolean) {
        overrideDefaultMapsPref.set(value)
    }

    companion object
}
