/*
 * A callback pair that signals either success or failure, along with the failure's exception.
 */
package pairing.queue;

public interface CompletionCallback {

  void onComplete();

  void onFailure(final Exception e);
}
