/*
 * Turns a JSON string into a FirmwareUpdateModel with Gson.
 */
package app.firmware

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class FirmwareUpdateParser {
    private val gson = Gson()

    /**
     * Returns null on malformed JSON; Gson exceptions of any other type still propagate.
     */
    fun parseFirmwareUpdate(json: String): FirmwareUpdateModel? {
        return try{
            gson.fromJson(json, FirmwareUpdateModel::class.java)
        }
        catch (e: JsonSyntaxException) {
            null
        }
    }
}
