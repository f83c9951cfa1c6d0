/*
 * Holds view and enum-value ids as ints that match the app's compiled resource table, so views in
 * layouts from that table can be looked up with them. Each must equal the id the table assigns, or
 * a lookup finds a different view or none.
 */
package app.res;

public final class IdRes {
    /**
     * Every id lives in one flat namespace, so a name such as top or left stands for a single
     * number wherever it is used.
     */
    public static int bottom = 2131230815;
    public static int bottomNavigation = 2131230816;
    /**
     * Camel-case and underscore names, such as btnClose and btn_exit, sit side by side; each field
     * name must match its resource name exactly.
     */
    public static int btnClear = 2131230821;
    public static int btnClose = 2131230822;
    public static int btnLogin = 2131230823;
    public static int btnNegative = 2131230824;
    public static int btnPositive = 2131230825;
    public static int btnReload = 2131230826;
    public static int btnSubmit = 2131230827;
    public static int btn_exit = 2131230829;
    public static int center = 2131230839;
    public static int cl_app_info = 2131230851;
    public static int closeApp = 2131230856;
    public static int container = 2131230862;
    public static int edit_account = 2131230913;
    public static int edit_password = 2131230914;
    public static int etFeedback = 2131230924;
    public static int etInput = 2131230925;
    public static int img = 2131230973;
    public static int inputContainer = 2131230978;
    public static int ivEmptyIllustration = 2131230984;
    public static int iv_app_icon = 2131230985;
    public static int iv_auto_play = 2131230986;
    public static int iv_desk = 2131230987;
    public static int iv_lockscreen = 2131230988;
    public static int iv_online_status = 2131230989;
    public static int iv_pendant = 2131230990;
    public static int iv_stranger_view = 2131230991;
    public static int left = 2131230996;
    public static int line = 2131230999;
    public static int linear = 2131231002;
    public static int navigation_dashboard = 2131231074;
    public static int navigation_home = 2131231076;
    public static int navigation_mine = 2131231077;
    /**
     * oval, rectangle, line and ring share their names with GradientDrawable's shape kinds, and
     * linear, radial and sweep share theirs with its gradient kinds.
     */
    public static int oval = 2131231098;
    public static int progressBar = 2131231116;
    public static int progressBtn = 2131231117;
    public static int progressContainer = 2131231118;
    public static int radial = 2131231121;
    public static int rectangle = 2131231124;
    public static int right = 2131231130;
    public static int ring = 2131231134;
    public static int sweep = 2131231215;
    public static int switch_auto_clear = 2131231216;
    public static int switch_desk_view = 2131231217;
    public static int switch_lockscreen_view = 2131231218;
    public static int switch_pendant_view = 2131231219;
    public static int switch_sensor_view = 2131231220;
    public static int switch_update_status = 2131231221;
    /**
     * findViewById returns null for one of these ids when the inflated layout lacks it, so callers
     * must handle that absence.
     */
    public static int titleBar = 2131231255;
    public static int top = 2131231259;
    public static int tvCharCount = 2131231271;
    public static int tvContent = 2131231272;
    public static int tvContent1 = 2131231273;
    public static int tvContent2 = 2131231274;
    public static int tvDescription = 2131231275;
    public static int tvErrorMessage = 2131231276;
    public static int tvNo = 2131231278;
    public static int tvPrivacyPolicy = 2131231279;
    public static int tvProgressPercent = 2131231280;
    public static int tvTitle = 2131231281;
    public static int tvUserAgreement = 2131231282;
    public static int tvVersionCheck = 2131231283;
    public static int tv_app_name = 2131231284;
    public static int tv_app_version = 2131231285;
    public static int tv_mobile_data_update_title = 2131231286;
    public static int tv_title = 2131231288;
    public static int tv_update_note = 2131231289;
    /**
     * Throughout the class, the values ascend in the same order as the field names sorted
     * alphabetically.
     */
    public static int vgBottom = 2131231296;
    public static int view_line = 2131231297;
}
