/*
 * Keeps three persisted settings (a maximum auto-download size, a not-enough-space threshold and a
 * start option), each readable and writable as a property and observable as a stream. The
 * properties go straight to the underlying preference, so a set is seen by that preference's
 * stream. The start option is stored as its enum constant name and parsed back on every read and
 * emission.
 */
package app.mapdownload2

import map.automatic.MapPriroVexStartOption
import com.f2prateek.rx.preferences2.RxSharedPreferences

class AutoMapDownloadSettings(rxSharedPreferences: RxSharedPreferences) {

    /**
     * With nothing stored under the key, the value is 100 * 1024 * 1024 = 104,857,600.
     */
    private val maxSizePreference = rxSharedPreferences.getLong("auto_map_download_max_size", 100 * 1024 * 1024)
    val maxSizeStream = maxSizePreference
        .asObservable()

    var maxSize: Long
        get() = maxSizePreference.get()
        set(size) {
            maxSizePreference.set(size)
        }

    /**
     * With nothing stored, the value is 20 * 1024 * 1024 = 20,971,520.
     */
    private val notEnoughSpacePreference = rxSharedPreferences.getLong("not_enough_space_threshold_size", 20 * 1024 * 1024)
    val notEnoughSpaceStream = notEnoughSpacePreference
        .asObservable()

    var notEnoughSpaceSize: Long
        get() = notEnoughSpacePreference.get()
        set(size) {
            notEnoughSpacePreference.set(size)
        }

    private val startOptionPreference = rxSharedPreferences.getString(
        "map_automatic_download_start_option",
        DEFAULT_START_OPTION.name
    )
    /**
     * Each emitted string is parsed, so subscribers receive enum values rather than stored names.
     */
    val startOptionStream = startOptionPreference
        .asObservable()
        .map(::parseStartOption)

    var startOption: MapPriroVexStartOption
        get() = parseStartOption(startOptionPreference.get())
        set(startOption) {
            startOptionPreference.set(startOption.name)
        }

    companion object {
        private val DEFAULT_START_OPTION = MapPriroVexStartOption.WifiOnly
        private fun parseStartOption(optionName: String): MapPriroVexStartOption {
            // valueOf throws IllegalArgumentException if the stored name matches no constant, so
            // the getter and the stream fail on such a value.
            return MapPriroVexStartOption.valueOf(optionName)
        }
    }
}
