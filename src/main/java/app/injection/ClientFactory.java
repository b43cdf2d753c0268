/*
 * Obtains a Client by passing the Context, read from contextProvider on each get call, to
 * InReachModule.impl.createClient; provideClient accepts a Context directly without any provider.
 */
package app.injection;

import android.content.Context;
import bs.e_2;
import bs.h_2;
import inreach.Client;
import ut.a_2;

public final class ClientFactory implements e_2<Client> {
  public final a_2<Context> contextProvider;

  public ClientFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Client get() {
    return provideClient(contextProvider.get());
  }

  public static ClientFactory create(a_2<Context> contextProvider) {
    return new ClientFactory(contextProvider);
  }

  public static Client provideClient(Context context) {
    return h_2.f(InReachModule.impl.createClient(context));
  }
}
