/*
 * UI model with two lists: explore-synced entries, which default to null rather than empty, and
 * smart reply suggestions, which default to empty.
 */
package app.presets

import chat.ChatService
import device.unit.Imei

data class QuickTextsUiModel(
    val exploreSynced: List<ExploreSynced>? = null,
    val smartReplySuggestions: List<ChatService.SuggestionState.Suggestion> = emptyList()
) {
    data class ExploreSynced(
        val messageId: Long,
        val message: String,
        val deviceImei: Imei
    )
}
