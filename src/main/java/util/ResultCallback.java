package util;

/**
 * Receives the result of an operation that completes later: a value, a failure reason, or null
 * when there is none.
 */
public interface ResultCallback<T> {
    void accept(T result);
}
