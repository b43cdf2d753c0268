package standin.chat;

import chat.ChatService;
import io.reactivex.Single;

/**
 * Stand-in for the on-device smart-reply engine behind ChatService (a machine-learning library that this build
 * does not have). It suggests no replies: every request is answered with an error state without a cause, as the
 * app's own fallback provider does when the engine is missing.
 */
public final class ChatServiceStandIn implements ChatService {
  @Override
  public Single<SuggestionState> send(Request request) {
    return Single.just(new SuggestionState.Error(null));
  }
}
