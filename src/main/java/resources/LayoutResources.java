package resources;

/**
 * Layout IDs of the pay status views. Not final, so each use reads the current value.
 */
public final class LayoutResources {
    public static int half_default_pay_sdk_status_layout = R.layout.half_default_pay_sdk_status_layout;
}
