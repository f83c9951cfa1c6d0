/*
 * Describes two custom view attribute sets, each as an array of attribute ids plus one int per
 * attribute giving that attribute's position in the array. A TypedArray obtained with one of the
 * arrays is read at those positions, so each index is only valid with the array it belongs to.
 */
package app.res;

public final class StyleableRes {
    /**
     * Holds twenty-eight ids in ascending order; the last index, ShapeLinearLayout_useSelector_l,
     * is 27, the array length minus one.
     */
    public static int[] ShapeLinearLayout = {2130903378, 2130903380, 2130903382, 2130903384, 2130903386, 2130903568,
            2130903570, 2130903572, 2130903574, 2130903576, 2130903578, 2130903580, 2130903582, 2130903584, 2130904002,
            2130904015, 2130904017, 2130904019, 2130904034, 2130904035, 2130904057, 2130904060, 2130904066, 2130904100,
            2130904102, 2130904104, 2130904106, 2130904305};
    /**
     * Has no initializer and so holds 0, Java's default, which is its correct index as the array's
     * first entry.
     */
    public static int ShapeLinearLayout_cornersBottomLeftRadius_l;
    public static int ShapeLinearLayout_cornersBottomRightRadius_l = 1;
    public static int ShapeLinearLayout_cornersRadius_l = 2;
    public static int ShapeLinearLayout_cornersTopLeftRadius_l = 3;
    public static int ShapeLinearLayout_cornersTopRightRadius_l = 4;
    /**
     * Inserting, removing or reordering an id in the array shifts every later position, so each
     * index after that point must change with it.
     */
    public static int ShapeLinearLayout_gradientAngle_l = 5;
    public static int ShapeLinearLayout_gradientCenterColor_l = 6;
    public static int ShapeLinearLayout_gradientCenterX_l = 7;
    public static int ShapeLinearLayout_gradientCenterY_l = 8;
    public static int ShapeLinearLayout_gradientEndColor_l = 9;
    public static int ShapeLinearLayout_gradientGradientRadius_l = 10;
    public static int ShapeLinearLayout_gradientStartColor_l = 11;
    public static int ShapeLinearLayout_gradientType_l = 12;
    public static int ShapeLinearLayout_gradientUseLevel_l = 13;
    /**
     * Indexes here differ from ShapeTextView's for the same attribute: scaleValue is 14 here but
     * 16 there, because ShapeTextView lists gravity_s and isAutoRadius before it.
     */
    public static int ShapeLinearLayout_scaleValue_l = 14;
    public static int ShapeLinearLayout_selectorDisableColor_l = 15;
    public static int ShapeLinearLayout_selectorNormalColor_l = 16;
    public static int ShapeLinearLayout_selectorPressedColor_l = 17;
    public static int ShapeLinearLayout_shapeType_l = 18;
    /**
     * shape_ratio_l has no ShapeTextView counterpart, so from here on the gap between the two sets
     * narrows to one: solidColor is 22 here and 23 there.
     */
    public static int ShapeLinearLayout_shape_ratio_l = 19;
    public static int ShapeLinearLayout_sizeHeight_s_l = 20;
    public static int ShapeLinearLayout_sizeWidth_s_l = 21;
    public static int ShapeLinearLayout_solidColor_l = 22;
    public static int ShapeLinearLayout_strokeColor_l = 23;
    public static int ShapeLinearLayout_strokeDashGap_l = 24;
    public static int ShapeLinearLayout_strokeDashWidth_l = 25;
    public static int ShapeLinearLayout_strokeWidth_l = 26;
    public static int ShapeLinearLayout_useSelector_l = 27;
    /**
     * Holds twenty-nine ids in ascending order, indexed 0 to 28 by the constants below; entry 23
     * is the one read for ShapeTextView_solidColor.
     */
    public static int[] ShapeTextView = {2130903377, 2130903379, 2130903381, 2130903383, 2130903385, 2130903567,
            2130903569, 2130903571, 2130903573, 2130903575, 2130903577, 2130903579, 2130903581, 2130903583, 2130903585,
            2130903635, 2130904001, 2130904014, 2130904016, 2130904018, 2130904033, 2130904056, 2130904059, 2130904065,
            2130904099, 2130904101, 2130904103, 2130904105, 2130904304};
    /**
     * Also left at the default 0, which is its index as the first entry.
     */
    public static int ShapeTextView_cornersBottomLeftRadius;
    public static int ShapeTextView_cornersBottomRightRadius = 1;
    public static int ShapeTextView_cornersRadius = 2;
    public static int ShapeTextView_cornersTopLeftRadius = 3;
    public static int ShapeTextView_cornersTopRightRadius = 4;
    public static int ShapeTextView_gradientAngle = 5;
    public static int ShapeTextView_gradientCenterColor = 6;
    public static int ShapeTextView_gradientCenterX = 7;
    public static int ShapeTextView_gradientCenterY = 8;
    public static int ShapeTextView_gradientEndColor = 9;
    public static int ShapeTextView_gradientGradientRadius = 10;
    public static int ShapeTextView_gradientStartColor = 11;
    public static int ShapeTextView_gradientType = 12;
    public static int ShapeTextView_gradientUseLevel = 13;
    public static int ShapeTextView_gravity_s = 14;
    public static int ShapeTextView_isAutoRadius = 15;
    public static int ShapeTextView_scaleValue = 16;
    public static int ShapeTextView_selectorDisableColor = 17;
    public static int ShapeTextView_selectorNormalColor = 18;
    public static int ShapeTextView_selectorPressedColor = 19;
    public static int ShapeTextView_shapeType = 20;
    public static int ShapeTextView_sizeHeight_s = 21;
    public static int ShapeTextView_sizeWidth_s = 22;
    public static int ShapeTextView_solidColor = 23;
    public static int ShapeTextView_strokeColor = 24;
    public static int ShapeTextView_strokeDashGap = 25;
    public static int ShapeTextView_strokeDashWidth = 26;
    public static int ShapeTextView_strokeWidth = 27;
    public static int ShapeTextView_useSelector = 28;
}
