/*
 * Shared string names for role configuration: four group names, a default state, and the states of
 * the interaction, environment and action groups. It also defines two integer selection modes.
 */
package com.aldetro.interactive.bean.config;

/**
 * 角色配置常量
 */
public class RoleConfigConstants {
    //分组
    public static final String GROUP_DEFAULT = "default"; //默认
    /**
     * The action group's value is "edge_attach", and each action state below also ends in
     * "_attach".
     */
    public static final String GROUP_ACTION = "edge_attach"; //动作类
    public static final String GROUP_INTERACTION = "interaction"; //交互类
    public static final String GROUP_DESKTOP_ENV = "desktop_env"; //环境类

    //状态
    public static final String STATE_DEFAULT = "default_state"; //默认

    //交互类
    public static final String STATE_CLICK = "click";
    public static final String STATE_DOUBLE_CLICK = "double_click";
    /**
     * STATE_SELECT carries the value "long_click".
     */
    public static final String STATE_SELECT = "long_click";
    public static final String STATE_MULTI_CLICK = "multi_click";

    //环境类
    public static final String STATE_BATTERY_CHARGING = "charging";
    public static final String STATE_BATTER_LEVEL = "low_battery";
    public static final String STATE_VOLUME_CHANGE = "volume_change";
    public static final String STATE_SHAKE_PHONE = "shake_phone";
    /**
     * "periodic" and "night" belong to the environment group along with the battery, volume and
     * shake states.
     */
    public static final String STATE_PERIODIC = "periodic";
    public static final String STATE_NIGHT = "night";

    //动作类
    public static final String STATE_TOP_EDGE = "top_attach";
    public static final String STATE_BOTTOM_EDGE = "bottom_attach";
    public static final String STATE_LEFT_EDGE = "left_attach";
    public static final String STATE_RIGHT_EDGE = "right_attach";
    public static final String STATE_BOTTOM_LEFT_EDGE = "bottom_left_attach";
    public static final String STATE_BOTTOM_RIGHT_EDGE = "bottom_right_attach";

    /**
     * Random selection is 1 and sequential is 2; 0 is not one of the two modes.
     */
    public static final int SELECT_RANDOM = 1;
    public static final int SELECT_SEQ = 2;
}
