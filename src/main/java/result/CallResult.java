package result;

/**
 * Outcome of a call to the app store's download service: its result code and message.
 *
 * @param <T> type of the value the call carries, Void when it carries none
 */
public final class CallResult<T> {
    public final int code;
    public final String message;

    public CallResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CallResult{code=" + code + ", message='" + message + "'}";
    }
}
