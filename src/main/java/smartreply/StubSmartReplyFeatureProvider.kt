package smartreply

import rs.x_2

/**
 * Fallback provider that always emits an error result.
 */
class StubSmartReplyFeatureProvider : SmartReply {
    /**
     * The request is ignored, and the error result carries null.
     */
    override fun send(request: SmartReply.ChatRequest): x_2<SmartReply.Result> {
        return x_2.u(SmartReply.Result.Error(null))
    }
}
