/*
 * Holds a flat table of int values, one public static field per name, which other code reads
 * directly by field name; the class has no methods and no instance state. The fields appear in
 * alphabetical order of name, and their values rise strictly with that order, so no two names
 * share a value. Because the fields are not final, they are not compile-time constants: readers
 * fetch the current value at run time, any code can reassign one, and none can serve as a case
 * label in a switch.
 */
package resources;

/**
 * Declared final with no explicit constructor, so the compiler supplies a public no-argument one,
 * but an instance carries nothing because every field is static.
 */
public final class StringResources {
    /**
     * First of the fields prefixed abc_; their 27 values run without a gap from 2131755008 to
     * 2131755034, one step per field in declaration order.
     */
    public static int abc_action_bar_home_description = 2131755008;

    public static int abc_action_bar_up_description = 2131755009;

    public static int abc_action_menu_overflow_description = 2131755010;

    public static int abc_action_mode_done = 2131755011;

    public static int abc_activity_chooser_view_see_all = 2131755012;

    public static int abc_activitychooserview_choose_application = 2131755013;

    public static int abc_capital_off = 2131755014;

    public static int abc_capital_on = 2131755015;

    public static int abc_menu_alt_shortcut_label = 2131755016;

    public static int abc_menu_ctrl_shortcut_label = 2131755017;

    public static int abc_menu_delete_shortcut_label = 2131755018;

    public static int abc_menu_enter_shortcut_label = 2131755019;

    public static int abc_menu_function_shortcut_label = 2131755020;

    public static int abc_menu_meta_shortcut_label = 2131755021;

    public static int abc_menu_shift_shortcut_label = 2131755022;

    public static int abc_menu_space_shortcut_label = 2131755023;

    public static int abc_menu_sym_shortcut_label = 2131755024;

    public static int abc_prepend_shortcut_label = 2131755025;

    public static int abc_search_hint = 2131755026;

    public static int abc_searchview_description_clear = 2131755027;

    public static int abc_searchview_description_query = 2131755028;

    public static int abc_searchview_description_search = 2131755029;

    public static int abc_searchview_description_submit = 2131755030;

    public static int abc_searchview_description_voice = 2131755031;

    public static int abc_shareactionprovider_share_with = 2131755032;

    public static int abc_shareactionprovider_share_with_application = 2131755033;

    public static int abc_toolbar_collapse_description = 2131755034;

    /**
     * The sequence jumps here from 2131755034 to 2131755040, so neighbouring fields are not always
     * consecutive; code must not derive one field's value by adding an offset to another's.
     */
    public static int app_is_not_installed = 2131755040;

    public static int app_name = 2131755041;

    /**
     * Fields ending in _behavior are plain entries like any other; nothing in this class treats
     * one suffix differently from another.
     */
    public static int appbar_scrolling_view_behavior = 2131755044;

    public static int bottom_sheet_behavior = 2131755045;

    public static int bottomsheet_action_expand_halfway = 2131755048;

    public static int character_counter_content_description = 2131755059;

    public static int character_counter_overflowed_content_description = 2131755060;

    public static int character_counter_pattern = 2131755061;

    public static int clear_text_end_icon_content_description = 2131755063;

    public static int error_icon_content_description = 2131755072;

    public static int exposed_dropdown_menu_content_description = 2131755074;

    public static int fab_transformation_scrim_behavior = 2131755075;

    public static int fab_transformation_sheet_behavior = 2131755076;

    public static int hide_bottom_view_on_scroll_behavior = 2131755081;

    public static int icon_content_description = 2131755085;

    public static int item_view_role_description = 2131755087;

    /**
     * Fields prefixed material_ begin here; 2131755105 through 2131755118 are filled except
     * 2131755107, which no field in this table holds.
     */
    public static int material_clock_display_divider = 2131755105;

    public static int material_clock_toggle_content_description = 2131755106;

    public static int material_hour_selection = 2131755108;

    public static int material_hour_suffix = 2131755109;

    public static int material_minute_selection = 2131755110;

    public static int material_minute_suffix = 2131755111;

    /**
     * The five material_motion_easing_ fields hold adjacent values 2131755112 to 2131755116,
     * following the alphabetical order of their names.
     */
    public static int material_motion_easing_accelerated = 2131755112;

    public static int material_motion_easing_decelerated = 2131755113;

    public static int material_motion_easing_emphasized = 2131755114;

    public static int material_motion_easing_linear = 2131755115;

    public static int material_motion_easing_standard = 2131755116;

    public static int material_slider_range_end = 2131755117;

    public static int material_slider_range_start = 2131755118;

    public static int material_timepicker_am = 2131755120;

    public static int material_timepicker_clock_mode_description = 2131755121;

    public static int material_timepicker_hour = 2131755122;

    public static int material_timepicker_minute = 2131755123;

    public static int material_timepicker_pm = 2131755124;

    public static int material_timepicker_select_time = 2131755125;

    public static int material_timepicker_text_input_mode_description = 2131755126;

    /**
     * The mtrl_ fields start at 2131755128 and the next one is 2131755140, leaving eleven unused
     * values between these neighbours.
     */
    public static int mtrl_badge_numberless_content_description = 2131755128;

    public static int mtrl_chip_close_icon_content_description = 2131755140;

    public static int mtrl_exceed_max_badge_number_content_description = 2131755141;

    public static int mtrl_exceed_max_badge_number_suffix = 2131755142;

    /**
     * The mtrl_picker_ block is the longest run sharing a prefix, 31 fields from 2131755143 to
     * 2131755179; 2131755145, 2131755147, 2131755154, 2131755159, 2131755168 and 2131755175 fall
     * inside that range yet belong to no field here.
     */
    public static int mtrl_picker_a11y_next_month = 2131755143;

    public static int mtrl_picker_a11y_prev_month = 2131755144;

    public static int mtrl_picker_announce_current_selection = 2131755146;

    public static int mtrl_picker_cancel = 2131755148;

    public static int mtrl_picker_confirm = 2131755149;

    public static int mtrl_picker_date_header_selected = 2131755150;

    public static int mtrl_picker_date_header_title = 2131755151;

    public static int mtrl_picker_date_header_unselected = 2131755152;

    public static int mtrl_picker_day_of_week_column_header = 2131755153;

    public static int mtrl_picker_invalid_format = 2131755155;

    public static int mtrl_picker_invalid_format_example = 2131755156;

    public static int mtrl_picker_invalid_format_use = 2131755157;

    public static int mtrl_picker_invalid_range = 2131755158;

    public static int mtrl_picker_navigate_to_year_description = 2131755160;

    public static int mtrl_picker_out_of_range = 2131755161;

    public static int mtrl_picker_range_header_only_end_selected = 2131755162;

    public static int mtrl_picker_range_header_only_start_selected = 2131755163;

    public static int mtrl_picker_range_header_selected = 2131755164;

    public static int mtrl_picker_range_header_title = 2131755165;

    public static int mtrl_picker_range_header_unselected = 2131755166;

    public static int mtrl_picker_save = 2131755167;

    public static int mtrl_picker_text_input_date_hint = 2131755169;

    public static int mtrl_picker_text_input_date_range_end_hint = 2131755170;

    public static int mtrl_picker_text_input_date_range_start_hint = 2131755171;

    public static int mtrl_picker_text_input_day_abbr = 2131755172;

    public static int mtrl_picker_text_input_month_abbr = 2131755173;

    public static int mtrl_picker_text_input_year_abbr = 2131755174;

    public static int mtrl_picker_toggle_to_calendar_input_mode = 2131755176;

    public static int mtrl_picker_toggle_to_day_selection = 2131755177;

    public static int mtrl_picker_toggle_to_text_input_mode = 2131755178;

    public static int mtrl_picker_toggle_to_year_selection = 2131755179;

    public static int password_toggle_content_description = 2131755199;

    public static int path_password_eye = 2131755200;

    public static int path_password_eye_mask_strike_through = 2131755201;

    public static int path_password_eye_mask_visible = 2131755202;

    public static int path_password_strike_through = 2131755203;

    /**
     * The nine pay_sdk_web_ fields take the contiguous values 2131755204 to 2131755212, continuing
     * directly from the path_password_ fields above.
     */
    public static int pay_sdk_web_nearmepay_web_loading = 2131755204;

    public static int pay_sdk_web_pay_wb_default_error_title = 2131755205;

    public static int pay_sdk_web_try_again = 2131755206;

    public static int pay_sdk_web_web_error_click = 2131755207;

    public static int pay_sdk_web_web_error_desc = 2131755208;

    public static int pay_sdk_web_web_error_title = 2131755209;

    public static int pay_sdk_web_web_no_network_click = 2131755210;

    public static int pay_sdk_web_web_no_network_desc = 2131755211;

    public static int pay_sdk_web_web_no_network_title = 2131755212;

    /**
     * From here the values spread out: 2131755222, 2131755235, 2131755265 and 2131755266 leave
     * wide unused stretches between neighbours.
     */
    public static int search_menu_title = 2131755222;

    public static int status_bar_notification_info_overflow = 2131755235;

    public static int web_container_sdk_engine_link_warn = 2131755265;

    /**
     * The last and largest value; the two web_container_sdk_engine_ fields are the only adjacent
     * pair in this tail, differing by exactly one.
     */
    public static int web_container_sdk_engine_link_warn_v2 = 2131755266;

}
