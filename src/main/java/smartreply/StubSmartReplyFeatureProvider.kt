package smartreply

import chat.ChatService
import io.reactivex.Single

/**
 * Fallback provider that always emits an error result.
 */
class StubSmartReplyFeatureProvider : ChatService {
    /**
     * The request is ignored, and the error result carries null.
     */
    override fun send(request: ChatService.Request): Single<ChatService.SuggestionState> {
        return Single.just(ChatService.SuggestionState.Error(null))
    }
}
