package errors;

/**
 * Notified of errors.
 */
public interface ErrorHandler {

    /**
     * Handles the given error.
     * @param e Exception that occurred.
     * @param tag Tag describing the error.
     */
    void onError(Exception e, String tag);
}
