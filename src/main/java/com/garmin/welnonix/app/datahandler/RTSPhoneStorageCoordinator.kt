package com.garmin.welnonix.app.datahandler

import android.content.Context
import app.util.TaggedLogger
import com.garmin.welnonix.app.initialization.options.DefaultThemeMode
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale

/**
 * The phone-side store of the realtime settings: the compositions (screen layouts, JSON) that the device
 * sent, per unit, under files/rts/UNIT/compositions/ID.json; the downloaded strings files, per unit and
 * language, under files/rts/UNIT/strings/LANGUAGE.json; and, in shared preferences, the consent country
 * the compositions were fetched under, the theme mode and each unit's communication type.
 */
object RTSPhoneStorageCoordinator {

    private val logger = TaggedLogger("RTSPhoneStorageCoordinator")
    private const val PREFERENCES = "rts_phone_storage"
    private const val KEY_CONSENT_COUNTRY = "consent_country"
    private const val KEY_THEME_MODE = "default_theme_mode"
    private const val KEY_COMMUNICATION_TYPE = "communication_type_"
    private const val KEY_VERSION = "version"

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun unitFolder(context: Context, deviceUnitId: Long) = File(File(context.filesDir, "rts"), deviceUnitId.toString())

    private fun compositionFolder(context: Context, deviceUnitId: Long) = File(unitFolder(context, deviceUnitId), "compositions")

    fun getCompositionFile(context: Context, deviceUnitId: Long, compositionId: Int): File =
        File(compositionFolder(context, deviceUnitId), "$compositionId.json")

    /** Stores one composition as the device sent it, replacing an older copy. */
    fun saveTextFileToCompositionFolder(context: Context, deviceUnitId: Long, compositionId: String, content: String) {
        val folder = compositionFolder(context, deviceUnitId)
        folder.mkdirs()
        File(folder, "$compositionId.json").writeText(content)
        logger.logInfo("saveTextFileToCompositionFolder: saved composition $compositionId for $deviceUnitId")
    }

    /** The stored composition, or null when none is stored. */
    fun readCompositionFile(context: Context, deviceUnitId: Long, compositionId: Int): String? {
        val file = getCompositionFile(context, deviceUnitId, compositionId)
        return if (file.exists()) file.readText() else null
    }

    fun deleteAllCompositions(context: Context, deviceUnitId: Long) {
        val deleted = compositionFolder(context, deviceUnitId).deleteRecursively()
        logger.logInfo("deleteAllCompositions: $deviceUnitId deleted=$deleted")
    }

    /**
     * True when the stored compositions were fetched under [consentCountry]; the first call records the
     * country and counts as valid.
     */
    fun isConsentCompositionValid(context: Context, consentCountry: String?): Boolean {
        val stored = preferences(context).getString(KEY_CONSENT_COUNTRY, null)
        if (stored == null) {
            updateComposition(context, consentCountry)
            return true
        }
        return stored == consentCountry
    }

    /** Records the consent country under which the compositions now stored were fetched. */
    fun updateComposition(context: Context, consentCountry: String?) {
        preferences(context).edit().putString(KEY_CONSENT_COUNTRY, consentCountry).apply()
    }

    fun setDefaultThemeMode(context: Context, defaultThemeMode: DefaultThemeMode) {
        preferences(context).edit().putString(KEY_THEME_MODE, defaultThemeMode.modeString).apply()
    }

    fun getCommunicationType(context: Context, deviceUnitId: Long): String? =
        preferences(context).getString(KEY_COMMUNICATION_TYPE + deviceUnitId, null)

    fun setCommunicationType(context: Context, deviceUnitId: Long, communicationType: String) {
        preferences(context).edit().putString(KEY_COMMUNICATION_TYPE + deviceUnitId, communicationType).apply()
    }

    /** The strings file of [locale]'s language for the unit (it may not exist yet). */
    fun getStringsFileByLanguage(context: Context, deviceUnitId: Long, locale: Locale): File {
        val folder = File(unitFolder(context, deviceUnitId), "strings")
        folder.mkdirs()
        return File(folder, "${locale.toLanguageTag()}.json")
    }

    /** The strings file's content (a JSON object) as nested maps. */
    @Throws(FileNotFoundException::class)
    fun readLocalizedStringsFileData(file: File): HashMap<String, Any?> = toMap(JSONObject(file.readText()))

    /** The version written in the strings file, "-1" when it has none. */
    @Throws(FileNotFoundException::class)
    fun readStringVersion(file: File): String = JSONObject(file.readText()).optString(KEY_VERSION, "-1")

    private fun toMap(json: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in json.keys()) {
            map[key] = toValue(json.opt(key))
        }
        return map
    }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
