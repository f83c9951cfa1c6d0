package pendant;

/**
 * Result of a pendant switch (show or hide). The pendant service reports by onDone/onMessage;
 * the default bodies pass these on to onSuccess/onError and onError to onFailure (onHide to onSuccess:
 * a hide is a success), so a receiver overrides whichever pair it handles.
 */
public interface PendantCallback {
    default void onSuccess() {
    }

    default void onFailure(String message) {
    }

    default void onError(String message) {
        onFailure(message);
    }

    default void onDone() {
        onSuccess();
    }

    default void onMessage(String message) {
        onError(message == null ? "" : message);
    }

    default void onHide() {
        onSuccess();
    }

    default String callKey() {
        return "";
    }

    default boolean callOnce() {
        return false;
    }
}
