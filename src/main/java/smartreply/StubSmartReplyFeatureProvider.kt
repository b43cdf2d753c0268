package smartreply

import chat.ChatService
import rs.x_2

/**
 * Fallback provider that always emits an error result.
 */
class StubSmartReplyFeatureProvider : ChatService {
    /**
     * The request is ignored, and the error result carries null.
     */
    override fun send(request: ChatService.Request): x_2<ChatService.SuggestionState> {
        return x_2.u(ChatService.SuggestionState.Error(null))
    }
}
