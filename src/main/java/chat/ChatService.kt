/*
 * Declares an asynchronous chat suggestion call: send takes the conversation so far as a Request
 * and emits one SuggestionState through an RxJava Single.
 */
package chat

import java.util.Date
import io.reactivex.Single

interface ChatService {

    fun send(request: Request): Single<SuggestionState>

    sealed class SuggestionState {
        object Idle : SuggestionState()
        object Loading : SuggestionState()
        data class Success(val suggestions: List<Suggestion>) : SuggestionState()
        // The cause is nullable, so an error state may carry no throwable.
        data class Error(val e: Throwable?) : SuggestionState()

        data class Suggestion(val text: String)
    }

    data class Request(val messages: List<Message>) {
        data class Message(val text: String, val isLocalUser: Boolean, val timestamp: Date)
    }
}
