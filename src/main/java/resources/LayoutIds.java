package resources;

/**
 * Layout IDs of the secure web container. Not final, so each use reads the current value.
 */
public final class LayoutIds {
    public static int activity_web_container_layout = R.layout.activity_web_container_layout;
}
