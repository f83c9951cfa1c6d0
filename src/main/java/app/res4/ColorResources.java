/*
 * Holds a table of named int identifiers for colours, with one public static field per name and no
 * methods. Every value shares the upper sixteen bits 0x7f05, and the lower sixteen bits rise
 * strictly as the names advance in text order, so no two fields hold the same value. Nothing in
 * the class reads or writes its own fields; callers read a field by name and pass the int on. The
 * low halves run from 0x0000 to 0x0310, but not densely: several runs of numbers are skipped
 * between groups.
 */
package app.res4;

/**
 * Declared final, so the class cannot be subclassed. It declares no constructor, so the compiler
 * supplies a public no-argument one, but every member is static and an instance would carry no
 * state.
 */
public final class ColorResources
{
    /**
     * These fields are static but not final, so they are not compile-time constants. A switch case
     * label cannot name them, and each read fetches the field's current value at run time rather
     * than a copy inlined where it is used. The first field starts the low half at 0x0000, and the
     * next twenty-four fields follow with no gaps.
     */
    public static int abc_background_cache_hint_selector_material_dark = 0x7f050000;
    public static int abc_background_cache_hint_selector_material_light = 0x7f050001;
    public static int abc_btn_colored_borderless_text_material = 0x7f050002;
    public static int abc_btn_colored_text_material = 0x7f050003;
    public static int abc_color_highlight_material = 0x7f050004;
    public static int abc_decor_view_status_guard = 0x7f050005;
    public static int abc_decor_view_status_guard_light = 0x7f050006;
    public static int abc_hint_foreground_material_dark = 0x7f050007;
    public static int abc_hint_foreground_material_light = 0x7f050008;
    public static int abc_primary_text_disable_only_material_dark = 0x7f050009;
    public static int abc_primary_text_disable_only_material_light = 0x7f05000a;
    public static int abc_primary_text_material_dark = 0x7f05000b;
    public static int abc_primary_text_material_light = 0x7f05000c;
    public static int abc_search_url_text = 0x7f05000d;
    public static int abc_search_url_text_normal = 0x7f05000e;
    public static int abc_search_url_text_pressed = 0x7f05000f;
    public static int abc_search_url_text_selected = 0x7f050010;
    public static int abc_secondary_text_material_dark = 0x7f050011;
    public static int abc_secondary_text_material_light = 0x7f050012;
    public static int abc_tint_btn_checkable = 0x7f050013;
    public static int abc_tint_default = 0x7f050014;
    public static int abc_tint_edittext = 0x7f050015;
    public static int abc_tint_seek_thumb = 0x7f050016;
    public static int abc_tint_spinner = 0x7f050017;
    public static int abc_tint_switch_track = 0x7f050018;
    /**
     * Field order and value order agree because both follow the names sorted as text. For example,
     * accent_material_light (0x1a) comes after every abc_ name and before
     * androidx_core_ripple_material_light (0x1b).
     */
    public static int accent_material_dark = 0x7f050019;
    public static int accent_material_light = 0x7f05001a;
    public static int androidx_core_ripple_material_light = 0x7f05001b;
    public static int androidx_core_secondary_text_default_material_light = 0x7f05001c;
    public static int background_floating_material_dark = 0x7f05001d;
    public static int background_floating_material_light = 0x7f05001e;
    public static int background_material_dark = 0x7f05001f;
    public static int background_material_light = 0x7f050020;
    /**
     * The low half jumps from 0x20 to 0x28 here, so seven values between them have no field. Code
     * that steps through the values by adding one would land on numbers this class does not name.
     */
    public static int bright_foreground_disabled_material_dark = 0x7f050028;
    public static int bright_foreground_disabled_material_light = 0x7f050029;
    public static int bright_foreground_inverse_material_dark = 0x7f05002a;
    public static int bright_foreground_inverse_material_light = 0x7f05002b;
    public static int bright_foreground_material_dark = 0x7f05002c;
    public static int bright_foreground_material_light = 0x7f05002d;
    /**
     * Two more values, 0x2e and 0x2f, are skipped before this pair, and 0x32 and 0x33 are skipped
     * before the cardview group that follows.
     */
    public static int button_material_dark = 0x7f050030;
    public static int button_material_light = 0x7f050031;
    public static int cardview_dark_background = 0x7f050034;
    public static int cardview_light_background = 0x7f050035;
    public static int cardview_shadow_end_color = 0x7f050036;
    public static int cardview_shadow_start_color = 0x7f050037;
    /**
     * From here to design_snackbar_background_color the values run without a break, from 0x38 to
     * 0x5d. This covers the design_dark_default_ and design_default_ groups.
     */
    public static int design_bottom_navigation_shadow_color = 0x7f050038;
    public static int design_box_stroke_color = 0x7f050039;
    public static int design_dark_default_color_background = 0x7f05003a;
    public static int design_dark_default_color_error = 0x7f05003b;
    public static int design_dark_default_color_on_background = 0x7f05003c;
    public static int design_dark_default_color_on_error = 0x7f05003d;
    public static int design_dark_default_color_on_primary = 0x7f05003e;
    public static int design_dark_default_color_on_secondary = 0x7f05003f;
    public static int design_dark_default_color_on_surface = 0x7f050040;
    public static int design_dark_default_color_primary = 0x7f050041;
    public static int design_dark_default_color_primary_dark = 0x7f050042;
    public static int design_dark_default_color_primary_variant = 0x7f050043;
    public static int design_dark_default_color_secondary = 0x7f050044;
    public static int design_dark_default_color_secondary_variant = 0x7f050045;
    public static int design_dark_default_color_surface = 0x7f050046;
    /**
     * Each design_default_ name mirrors a design_dark_default_ name with the same suffix, 13 in
     * each group. Their values are 13 apart, for example design_dark_default_color_background is
     * 0x3a and design_default_color_background is 0x47. The mirror comes from text ordering, not
     * from any rule in the code, so the offset cannot be relied on to derive one from the other.
     */
    public static int design_default_color_background = 0x7f050047;
    public static int design_default_color_error = 0x7f050048;
    public static int design_default_color_on_background = 0x7f050049;
    public static int design_default_color_on_error = 0x7f05004a;
    public static int design_default_color_on_primary = 0x7f05004b;
    public static int design_default_color_on_secondary = 0x7f05004c;
    public static int design_default_color_on_surface = 0x7f05004d;
    public static int design_default_color_primary = 0x7f05004e;
    public static int design_default_color_primary_dark = 0x7f05004f;
    public static int design_default_color_primary_variant = 0x7f050050;
    public static int design_default_color_secondary = 0x7f050051;
    public static int design_default_color_secondary_variant = 0x7f050052;
    public static int design_default_color_surface = 0x7f050053;
    public static int design_error = 0x7f050054;
    public static int design_fab_shadow_end_color = 0x7f050055;
    public static int design_fab_shadow_mid_color = 0x7f050056;
    public static int design_fab_shadow_start_color = 0x7f050057;
    public static int design_fab_stroke_end_inner_color = 0x7f050058;
    public static int design_fab_stroke_end_outer_color = 0x7f050059;
    public static int design_fab_stroke_top_inner_color = 0x7f05005a;
    public static int design_fab_stroke_top_outer_color = 0x7f05005b;
    public static int design_icon_tint = 0x7f05005c;
    public static int design_snackbar_background_color = 0x7f05005d;
    /**
     * The low half skips 0x5e through 0x61 before this group.
     */
    public static int dim_foreground_disabled_material_dark = 0x7f050062;
    public static int dim_foreground_disabled_material_light = 0x7f050063;
    public static int dim_foreground_material_dark = 0x7f050064;
    public static int dim_foreground_material_light = 0x7f050065;
    public static int error_color_material_dark = 0x7f050066;
    public static int error_color_material_light = 0x7f050067;
    /**
     * One value, 0x68, is skipped before this pair, and another, 0x6b, is skipped before
     * highlighted_text_material_dark.
     */
    public static int foreground_material_dark = 0x7f050069;
    public static int foreground_material_light = 0x7f05006a;
    public static int highlighted_text_material_dark = 0x7f05006c;
    public static int highlighted_text_material_light = 0x7f05006d;
    /**
     * The largest jump in the table: the low half goes from 0x6d to 0x20b, a difference of 414.
     * That leaves 413 unnamed values between the two fields.
     */
    public static int material_blue_grey_800 = 0x7f05020b;
    public static int material_blue_grey_900 = 0x7f05020c;
    public static int material_blue_grey_950 = 0x7f05020d;
    public static int material_cursor_color = 0x7f05020e;
    public static int material_deep_teal_200 = 0x7f05020f;
    public static int material_deep_teal_500 = 0x7f050210;
    /**
     * The names sort as text, not as numbers, so material_grey_50 (0x255) falls between
     * material_grey_300 (0x254) and material_grey_600 (0x256). Any code that expects numeric order
     * of the suffix would misread this run.
     */
    public static int material_grey_100 = 0x7f050253;
    public static int material_grey_300 = 0x7f050254;
    public static int material_grey_50 = 0x7f050255;
    public static int material_grey_600 = 0x7f050256;
    public static int material_grey_800 = 0x7f050257;
    public static int material_grey_850 = 0x7f050258;
    public static int material_grey_900 = 0x7f050259;
    /**
     * The values 0x25a through 0x25d are skipped, so this group starts at 0x25e.
     */
    public static int material_on_background_disabled = 0x7f05025e;
    public static int material_on_background_emphasis_high_type = 0x7f05025f;
    public static int material_on_background_emphasis_medium = 0x7f050260;
    public static int material_on_primary_disabled = 0x7f050261;
    public static int material_on_primary_emphasis_high_type = 0x7f050262;
    public static int material_on_primary_emphasis_medium = 0x7f050263;
    public static int material_on_surface_disabled = 0x7f050264;
    public static int material_on_surface_emphasis_high_type = 0x7f050265;
    public static int material_on_surface_emphasis_medium = 0x7f050266;
    public static int material_on_surface_stroke = 0x7f050267;
    /**
     * Another wide jump, from 0x267 to 0x29c, skips 52 values. The slider and timepicker fields
     * after it are consecutive through 0x2a6.
     */
    public static int material_slider_active_tick_marks_color = 0x7f05029c;
    public static int material_slider_active_track_color = 0x7f05029d;
    public static int material_slider_halo_color = 0x7f05029e;
    public static int material_slider_inactive_tick_marks_color = 0x7f05029f;
    public static int material_slider_inactive_track_color = 0x7f0502a0;
    public static int material_slider_thumb_color = 0x7f0502a1;
    public static int material_timepicker_button_background = 0x7f0502a2;
    public static int material_timepicker_button_stroke = 0x7f0502a3;
    public static int material_timepicker_clock_text_color = 0x7f0502a4;
    public static int material_timepicker_clockface = 0x7f0502a5;
    public static int material_timepicker_modebutton_tint = 0x7f0502a6;
    /**
     * The mtrl_ fields begin at 0x2ad after six skipped values. They then run without a break
     * through mtrl_scrim_color at 0x2d4.
     */
    public static int mtrl_btn_bg_color_selector = 0x7f0502ad;
    public static int mtrl_btn_ripple_color = 0x7f0502ae;
    public static int mtrl_btn_stroke_color_selector = 0x7f0502af;
    public static int mtrl_btn_text_btn_bg_color_selector = 0x7f0502b0;
    public static int mtrl_btn_text_btn_ripple_color = 0x7f0502b1;
    public static int mtrl_btn_text_color_disabled = 0x7f0502b2;
    public static int mtrl_btn_text_color_selector = 0x7f0502b3;
    public static int mtrl_btn_transparent_bg_color = 0x7f0502b4;
    public static int mtrl_calendar_item_stroke_color = 0x7f0502b5;
    public static int mtrl_calendar_selected_range = 0x7f0502b6;
    public static int mtrl_card_view_foreground = 0x7f0502b7;
    public static int mtrl_card_view_ripple = 0x7f0502b8;
    public static int mtrl_chip_background_color = 0x7f0502b9;
    public static int mtrl_chip_close_icon_tint = 0x7f0502ba;
    public static int mtrl_chip_surface_color = 0x7f0502bb;
    public static int mtrl_chip_text_color = 0x7f0502bc;
    public static int mtrl_choice_chip_background_color = 0x7f0502bd;
    public static int mtrl_choice_chip_ripple_color = 0x7f0502be;
    public static int mtrl_choice_chip_text_color = 0x7f0502bf;
    /**
     * mtrl_error sorts after mtrl_choice_ and before mtrl_fab_ because the comparison is character
     * by character on the whole name.
     */
    public static int mtrl_error = 0x7f0502c0;
    public static int mtrl_fab_bg_color_selector = 0x7f0502c1;
    public static int mtrl_fab_icon_text_color_selector = 0x7f0502c2;
    public static int mtrl_fab_ripple_color = 0x7f0502c3;
    public static int mtrl_filled_background_color = 0x7f0502c4;
    public static int mtrl_filled_icon_tint = 0x7f0502c5;
    public static int mtrl_filled_stroke_color = 0x7f0502c6;
    public static int mtrl_indicator_text_color = 0x7f0502c7;
    public static int mtrl_navigation_bar_colored_item_tint = 0x7f0502c8;
    public static int mtrl_navigation_bar_colored_ripple_color = 0x7f0502c9;
    public static int mtrl_navigation_bar_item_tint = 0x7f0502ca;
    public static int mtrl_navigation_bar_ripple_color = 0x7f0502cb;
    public static int mtrl_navigation_item_background_color = 0x7f0502cc;
    public static int mtrl_navigation_item_icon_tint = 0x7f0502cd;
    public static int mtrl_navigation_item_text_color = 0x7f0502ce;
    public static int mtrl_on_primary_text_btn_text_color_selector = 0x7f0502cf;
    public static int mtrl_on_surface_ripple_color = 0x7f0502d0;
    public static int mtrl_outlined_icon_tint = 0x7f0502d1;
    public static int mtrl_outlined_stroke_color = 0x7f0502d2;
    public static int mtrl_popupmenu_overlay_color = 0x7f0502d3;
    public static int mtrl_scrim_color = 0x7f0502d4;
    /**
     * Four values, 0x2d5 through 0x2d8, are skipped before the mtrl_tabs_ group.
     */
    public static int mtrl_tabs_colored_ripple_color = 0x7f0502d9;
    public static int mtrl_tabs_icon_color_selector = 0x7f0502da;
    public static int mtrl_tabs_icon_color_selector_colored = 0x7f0502db;
    public static int mtrl_tabs_legacy_text_color_selector = 0x7f0502dc;
    public static int mtrl_tabs_ripple_color = 0x7f0502dd;
    public static int mtrl_text_btn_text_color_selector = 0x7f0502de;
    public static int mtrl_textinput_default_box_stroke_color = 0x7f0502df;
    public static int mtrl_textinput_disabled_color = 0x7f0502e0;
    public static int mtrl_textinput_filled_box_default_background_color = 0x7f0502e1;
    public static int mtrl_textinput_focused_box_stroke_color = 0x7f0502e2;
    public static int mtrl_textinput_hovered_box_stroke_color = 0x7f0502e3;
    /**
     * The notification fields hold 0x2e4 and 0x2e5. The next value, 0x2e6, is skipped before the
     * following group.
     */
    public static int notification_action_color_filter = 0x7f0502e4;
    public static int notification_icon_bg_color = 0x7f0502e5;
    /**
     * This field and the ten after it share one name prefix and take eleven consecutive values,
     * 0x2e7 through 0x2f1. Because these names start with a letter between n and p, the group sits
     * between the notification and primary fields in both order and value.
     */
    public static int opay_pay_sdk_color_task_wall_label_primary = 0x7f0502e7;
    public static int opay_pay_sdk_task_wall_bg_window = 0x7f0502e8;
    public static int opay_pay_sdk_task_wall_floating_ball_bg = 0x7f0502e9;
    public static int opay_pay_sdk_task_wall_primary_text_red = 0x7f0502ea;
    public static int opay_pay_sdk_web_color_black_alpha_70 = 0x7f0502eb;
    public static int opay_pay_sdk_web_color_default_panel_background = 0x7f0502ec;
    public static int opay_pay_sdk_web_color_no_net = 0x7f0502ed;
    public static int opay_pay_sdk_web_color_no_net_click = 0x7f0502ee;
    public static int opay_pay_sdk_web_color_no_net_desc = 0x7f0502ef;
    public static int opay_pay_sdk_web_color_transparent = 0x7f0502f0;
    public static int opay_pay_sdk_web_color_transparent_background_light = 0x7f0502f1;
    /**
     * The primary_ fields are consecutive from 0x2f2 to 0x2f9.
     */
    public static int primary_dark_material_dark = 0x7f0502f2;
    public static int primary_dark_material_light = 0x7f0502f3;
    public static int primary_material_dark = 0x7f0502f4;
    public static int primary_material_light = 0x7f0502f5;
    public static int primary_text_default_material_dark = 0x7f0502f6;
    public static int primary_text_default_material_light = 0x7f0502f7;
    public static int primary_text_disabled_material_dark = 0x7f0502f8;
    public static int primary_text_disabled_material_light = 0x7f0502f9;
    /**
     * Six values, 0x2fa through 0x2ff, are skipped, so the ripple pair starts at 0x300.
     */
    public static int ripple_material_dark = 0x7f050300;
    public static int ripple_material_light = 0x7f050301;
    public static int secondary_text_default_material_dark = 0x7f050302;
    public static int secondary_text_default_material_light = 0x7f050303;
    public static int secondary_text_disabled_material_dark = 0x7f050304;
    public static int secondary_text_disabled_material_light = 0x7f050305;
    /**
     * The switch_thumb_ names end in a dark and light pair for each variant. The dark field always
     * holds the even value and the light field the next odd one, from 0x306 up to 0x30b.
     */
    public static int switch_thumb_disabled_material_dark = 0x7f050306;
    public static int switch_thumb_disabled_material_light = 0x7f050307;
    public static int switch_thumb_material_dark = 0x7f050308;
    public static int switch_thumb_material_light = 0x7f050309;
    public static int switch_thumb_normal_material_dark = 0x7f05030a;
    public static int switch_thumb_normal_material_light = 0x7f05030b;
    /**
     * The last two fields follow three skipped values, 0x30c through 0x30e.
     * tooltip_background_light at 0x310 is the highest value in the table.
     */
    public static int tooltip_background_dark = 0x7f05030f;
    public static int tooltip_background_light = 0x7f050310;
}
