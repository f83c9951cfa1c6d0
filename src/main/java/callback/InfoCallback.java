package callback;

/**
 * Receives the answer of a query or operation sent to the app store's download service.
 *
 * @param <T> type of the answer
 */
public interface InfoCallback<T> {
    void onResult(T value);
}
