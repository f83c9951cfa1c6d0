package resources;

/**
 * View IDs of the secure web container. Not final, so each use reads the current value.
 */
public final class ViewIds {
    public static int web_container_activity_decor = R.id.web_container_activity_decor;
}
