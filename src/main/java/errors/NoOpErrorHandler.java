/*
 * Implements ErrorHandler with an onError that ignores both the exception and the tag.
 */
package errors;

/**
 * Does nothing.
 */
public class NoOpErrorHandler implements ErrorHandler {

    @Override
    public void onError(Exception e, String tag) {}
}
