/*
 * Builds IncomingInReachMessageDataSourceFactory objects from a SyncClassifier and a
 * MessageDbAdapter. The classifier is passed on as a dagger.Lazy instead of a resolved value, so
 * its provider is asked only when the data source factory first needs it. The adapter is resolved
 * right away inside get().
 */
package app.factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncDependencyFactory implements Factory<IncomingInReachMessageDataSourceFactory> {
  public final Provider<SyncClassifier> syncClassifierProvider;

  /**
   * Can be backed by NewInstanceFactory, which supplies MessageDbAdapter, so a fresh adapter would
   * come with each get().
   */
  public final Provider<MessageDbAdapter> messageDbAdapterProvider;

  public SyncDependencyFactory(Provider<SyncClassifier> syncClassifierProvider,
      Provider<MessageDbAdapter> messageDbAdapterProvider) {
    this.syncClassifierProvider = syncClassifierProvider;
    this.messageDbAdapterProvider = messageDbAdapterProvider;
  }

  public static SyncDependencyFactory create(Provider<SyncClassifier> syncClassifierProvider,
      Provider<MessageDbAdapter> messageDbAdapterProvider) {
    return new SyncDependencyFactory(syncClassifierProvider, messageDbAdapterProvider);
  }

  /**
   * The classifier arrives as a dagger.Lazy, so direct callers must wrap it themselves.
   */
  public static IncomingInReachMessageDataSourceFactory newInstance(
      dagger.Lazy<SyncClassifier> syncClassifier, MessageDbAdapter messageDbAdapter) {
    return new IncomingInReachMessageDataSourceFactory(syncClassifier, messageDbAdapter);
  }

  @Override
  public IncomingInReachMessageDataSourceFactory get() {
    // DoubleCheck.lazy wraps the provider so that the first Lazy.get() fetches the classifier and
    // later calls return the same one; each get() here makes a new wrapper, so that reuse holds
    // per built object, not across calls.
    return newInstance(DoubleCheck.lazy(syncClassifierProvider), messageDbAdapterProvider.get());
  }
}
