package serialization;

/**
 * Turns cached values into the text stored in a cache table row and back.
 *
 * @param <T> type of the cached values
 */
public interface Serializer<T> {
    String serialize(T value);

    T deserialize(String content);
}
