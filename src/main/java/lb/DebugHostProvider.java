package lb;

/**
 * A debug build's replacement host for the web container's config server.
 */
public interface DebugHostProvider {
    String getHost();
}
