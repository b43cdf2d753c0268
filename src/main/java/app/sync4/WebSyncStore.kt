/*
 * Persists web-sync data: special addresses, text messages and preset message history. Flowable
 * streams observe messages, history and the nullable special addresses.
 */
package app.sync4

import device.unit.Imei
import app.db.inreach.PresetMessage2
import app.db.inreach.SpecialAddressed
import app.db.inreach.TextMessage
import io.reactivex.Flowable

interface WebSyncStore {
    suspend fun saveSpecialAddresses(specialAddresses: SpecialAddressed)
    suspend fun clearMessages(imei: Imei)
    fun observeMessageHistory(imei:Imei): Flowable<List<PresetMessage2>>

    suspend fun getUnsyncedMessages(imei:Imei):List<TextMessage>
    fun observeMessages(): Flowable<List<TextMessage>>

    /**
     * The device is given here as a raw IMEI string, while the other members take an Imei.
     */
    suspend  fun saveMessages(messages: List<TextMessage>, deviceImei: String)
    fun observeSpecialAddresses():Flowable<SpecialAddressed?>

    suspend fun saveMessageHistory(messages: List<PresetMessage2>, deviceImei: String)
}
