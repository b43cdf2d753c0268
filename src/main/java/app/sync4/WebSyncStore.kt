package app.sync4

import device.unit.Imei
import app.db.inreach.PresetMessage2
import app.db.inreach.SpecialAddressed
import app.db.inreach.TextMessage
import rs.g_2

interface WebSyncStore {
    suspend fun saveSpecialAddresses(specialAddresses: SpecialAddressed)
    suspend fun clearMessages(imei: Imei)
    /**
     * The stream is scoped to one IMEI, unlike observeMessages, which takes no device.
     */
    fun observeMessageHistory(imei:Imei): g_2<List<PresetMessage2>>

    suspend fun getUnsyncedMessages(imei:Imei):List<TextMessage>
    fun observeMessages(): g_2<List<TextMessage>>

    /**
     * The device is given here as a plain IMEI string, while the reads and clearMessages take the
     * Imei type.
     */
    suspend  fun saveMessages(messages: List<TextMessage>, deviceImei: String)
    fun observeSpecialAddresses():g_2<SpecialAddressed?>

    suspend fun saveMessageHistory(messages: List<PresetMessage2>, deviceImei: String)
}
