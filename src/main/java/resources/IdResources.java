package resources;

/**
 * View IDs of the pay status layout. The fields are not final, so each use reads the current value.
 */
public final class IdResources {
    public static int default_status_error = R.id.default_status_error;
    public static int opay_paysub_abnormal_animview = R.id.opay_paysub_abnormal_animview;
    public static int opay_paysub_abnormal_desc = R.id.opay_paysub_abnormal_desc;
    public static int opay_paysub_abnormal_operate = R.id.opay_paysub_abnormal_operate;
    public static int opay_paysub_abnormal_title = R.id.opay_paysub_abnormal_title;
}
