package resources;

/**
 * Color IDs of the pay web pages. Not final, so each use reads the current value.
 */
public final class ColorResources {
    public static int opay_pay_sdk_web_color_transparent = R.color.opay_pay_sdk_web_color_transparent;
    public static int opay_pay_sdk_web_color_transparent_background_light =
            R.color.opay_pay_sdk_web_color_transparent_background_light;
}
