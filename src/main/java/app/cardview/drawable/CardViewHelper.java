/*
 * Builds the drawables of a MaterialCardView and keeps them in step: a MaterialShapeDrawable
 * background, a checked overlay shape, a ripple and an optional checked icon, all stacked in one
 * LayerDrawable. setShapeAppearance pushes one ShapeAppearanceModel to every shape drawable that
 * exists. The corner offsets from that model feed the compat-padding insets used by
 * createInsetDrawable, updateLayerInsets and updateContentPadding. buildLayer must run before
 * updateLayerInsets or setCheckedIcon can change the layer, because both skip it while cardLayer
 * is null. setChecked fades the icon with a ValueAnimator whose duration scales with the distance
 * still left to travel.
 */
package app.cardview.drawable;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.view.f0_2;

import com.google.android.material.card.MaterialCardView;

import java.util.WeakHashMap;

import kotlin.reflect.jvm.internal.impl.types.q0_2;

import m5.CutCornerTreatment;
import m5.MaterialShapeDrawable;
import m5.RoundedCornerTreatment;
import m5.ShapeAppearanceModel;

import app.resources.Ids;
import app.resources.MotionAttr;
import app.resources.Styleable;
import app.resources.Styles;

import r4.MotionTokens;

import g5.ThemeUtils;

import ui.drawable.Drawables.DrawableCompat;

public final class CardViewHelper {
    /**
     * Computed once as about 0.7071; 1 - cos45 (about 0.2929) is the factor that cornerOffset and
     * updateContentPadding apply to a rounded radius.
     */
    public static final double cos45;
    public final Rect bounds;
    public Drawable checkedIcon;
    public int checkedIconMargin;
    public int checkedIconSize;
    public ColorStateList checkedIconTint;
    public ShapeAppearanceModel shapeAppearanceModel;
    public boolean animationEnabled;
    public boolean customBackground;
    public final MaterialCardView card;
    public LayerDrawable cardLayer;
    /**
     * updateLayerInsets tests only the end (8388613) and bottom (80) bits; without them the icon
     * sits at the top start.
     */
    public int gravity;
    public Drawable foreground;
    public final MaterialShapeDrawable shapeDrawable;
    public final MaterialShapeDrawable checkedShape;
    /**
     * Used as the checked icon's margin on all four sides.
     */
    public int insetLeft;
    public ColorStateList rippleColor;
    public RippleDrawable rippleDrawable;
    public MaterialShapeDrawable rippleShape;
    public final TimeInterpolator interpolator;
    public final int showDuration, hideDuration;
    /**
     * Runs from 0 (unchecked) to 1 (checked); animations start from it, and setChecked sets it
     * directly when not animating.
     */
    public float checkedAnimationProgress;
    public ValueAnimator animator;
    public ColorStateList strokeColor;

    static {
        cos45 = Math.cos(Math.toRadians(45.0));
    }

    public CardViewHelper(MaterialCardView materialCardView, AttributeSet attrs, int defStyleAttr) {
        int defStyleRes = MaterialCardView.o;
        bounds = new Rect();
        customBackground = false;
        checkedAnimationProgress = 0f;
        this.card = materialCardView;
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(materialCardView.getContext(), attrs, defStyleAttr, defStyleRes);
        this.shapeDrawable = materialShapeDrawable;
        materialShapeDrawable.k(materialCardView.getContext());
        materialShapeDrawable.p();
        // When the CardView style sets cardCornerRadius, that dimension is passed to c before
        // c.a() yields the model applied below.
        ShapeAppearanceModel.a_2 c = materialShapeDrawable.a.a.g();
        TypedArray obtainStyledAttributes = materialCardView.getContext().obtainStyledAttributes(attrs, Styleable.CardView, defStyleAttr, Styles.CardView);
        if (obtainStyledAttributes.hasValue(Styleable.CardView_cardCornerRadius)) {
            c.c(obtainStyledAttributes.getDimension(Styleable.CardView_cardCornerRadius, 0f));
        }
        // Created before setShapeAppearance so the overlay gets the same model; rippleShape is
        // still null here and takes the model when buildLayer creates it.
        this.checkedShape = new MaterialShapeDrawable();
        setShapeAppearance(c.a());
        this.interpolator = ThemeUtils.resolveInterpolator(materialCardView.getContext(), MotionAttr.motionEasingLinearInterpolator, MotionTokens.LINEAR_INTERPOLATOR);
        this.showDuration = ThemeUtils.resolveDuration(materialCardView.getContext(), MotionAttr.motionDurationShort2, 300);
        this.hideDuration = ThemeUtils.resolveDuration(materialCardView.getContext(), MotionAttr.motionDurationShort1, 300);
        obtainStyledAttributes.recycle();
    }

    /**
     * Gives (1 - cos45) × size for rounded treatments, half the size for cut ones and 0 for any
     * other; size 16 gives about 4.69 rounded or 8 cut.
     */
    public static float cornerOffset(q0_2 cutCornerTreatment, float f) {
        if (cutCornerTreatment instanceof RoundedCornerTreatment) {
            return (float) ((1.0d - cos45) * f);
        }
        if (cutCornerTreatment instanceof CutCornerTreatment) {
            return f / 2.0f;
        }
        return 0f;
    }

    public final float getMaxCornerInset() {
        // Returns the largest of four cornerOffset values, each pairing a treatment field of
        // shapeAppearanceModel with a size read from shapeDrawable.
        return Math.max(Math.max(cornerOffset(this.shapeAppearanceModel.a, this.shapeDrawable.i()), cornerOffset(this.shapeAppearanceModel.b, this.shapeDrawable.a.a.f.a(this.shapeDrawable.g()))), Math.max(cornerOffset(this.shapeAppearanceModel.c, this.shapeDrawable.a.a.g.a(this.shapeDrawable.g())), cornerOffset(this.shapeAppearanceModel.d, this.shapeDrawable.a.a.h.a(this.shapeDrawable.g()))));
    }

    public final LayerDrawable buildLayer() {
        // The ripple and the layer are made once and then reused; the ripple has no content and
        // uses rippleShape as its mask, and later rippleColor changes are not picked up here.
        if (this.rippleDrawable == null) {
            this.rippleShape = new MaterialShapeDrawable(this.shapeAppearanceModel);
            this.rippleDrawable = new RippleDrawable(this.rippleColor, null, this.rippleShape);
        }
        if (this.cardLayer == null) {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.rippleDrawable, this.checkedShape, this.checkedIcon});
            this.cardLayer = layerDrawable;
            // Index 2 holds the checked icon, and this id lets setCheckedIcon swap that layer.
            layerDrawable.setId(2, Ids.mtrl_card_checked_layer_id);
        }
        return this.cardLayer;
    }

    public final InsetCardDrawable createInsetDrawable(Drawable drawable) {
        int minimumWidth;
        int minimumHeight;
        MaterialCardView materialCardView = this.card;
        // Top and bottom get 1.5 × max elevation plus the corner inset, and the sides get
        // elevation plus the corner inset, each rounded up. Elevation 4 with no corner padding
        // gives 6 and 4; without compat padding every inset is 0.
        if (materialCardView.getUseCompatPadding()) {
            minimumWidth = (int) Math.ceil((materialCardView.getMaxCardElevation() * 1.5f) + (shouldAddCornerPadding() ? getMaxCornerInset() : 0.0f));
            minimumHeight = (int) Math.ceil(materialCardView.getMaxCardElevation() + (shouldAddCornerPadding() ? getMaxCornerInset() : 0.0f));
        } else {
            minimumWidth = 0;
            minimumHeight = 0;
        }
        // The order is left, top, right, bottom, so minimumHeight goes to the sides and
        // minimumWidth to the top and bottom.
        return new InsetCardDrawable(drawable, minimumHeight, minimumWidth, minimumHeight, minimumWidth);
    }

    /**
     * i and i2 are the width and height the icon is placed in.
     */
    public final void updateLayerInsets(int i, int i2) {
        int marginStart;
        int marginEnd;
        int verticalPadding;
        int horizontalPadding;
        int bottomOrMarginStart;
        int topOrMarginEnd;
        int topOrMarginStart;
        int bottomOrMarginEnd;
        if (this.cardLayer != null) {
            MaterialCardView materialCardView = this.card;
            if (materialCardView.getUseCompatPadding()) {
                // Twice the per-side insets of createInsetDrawable, since the icon must clear both
                // edges; elevation 4 gives 12 vertical and 8 horizontal.
                verticalPadding = (int) Math.ceil(((materialCardView.getMaxCardElevation() * 1.5f) + (shouldAddCornerPadding() ? getMaxCornerInset() : 0.0f)) * 2.0f);
                horizontalPadding = (int) Math.ceil((materialCardView.getMaxCardElevation() + (shouldAddCornerPadding() ? getMaxCornerInset() : 0.0f)) * 2.0f);
            } else {
                verticalPadding = 0;
                horizontalPadding = 0;
            }
            int i3 = this.gravity;
            // End gravity pushes the icon to the far side. Width 200, insetLeft 16, icon 24 and
            // horizontal padding 8 give 200 - 16 - 24 - 8 = 152 on the left and 16 on the right;
            // bottom gravity does the same vertically.
            if ((i3 & 8388613) == 8388613) {
                bottomOrMarginStart = ((i - this.insetLeft) - this.checkedIconSize) - horizontalPadding;
            } else {
                bottomOrMarginStart = this.insetLeft;
            }
            if ((i3 & 80) == 80) {
                topOrMarginEnd = this.insetLeft;
            } else {
                topOrMarginEnd = ((i2 - this.insetLeft) - this.checkedIconSize) - verticalPadding;
            }
            if ((i3 & 8388613) == 8388613) {
                topOrMarginStart = this.insetLeft;
            } else {
                topOrMarginStart = ((i - this.insetLeft) - this.checkedIconSize) - horizontalPadding;
            }
            if ((i3 & 80) == 80) {
                bottomOrMarginEnd = ((i2 - this.insetLeft) - this.checkedIconSize) - verticalPadding;
            } else {
                bottomOrMarginEnd = this.insetLeft;
            }
            WeakHashMap<View, androidx.core.view.q0_2> viewAnimators = f0_2.a;
            // Right-to-left layouts swap the horizontal insets
            if (materialCardView.getLayoutDirection() == 1) {
                marginStart = topOrMarginStart;
                marginEnd = bottomOrMarginStart;
            } else {
                marginStart = bottomOrMarginStart;
                marginEnd = topOrMarginStart;
            }
            this.cardLayer.setLayerInset(2, marginStart, bottomOrMarginEnd, marginEnd, topOrMarginEnd);
        }
    }

    /**
     * z is the checked state and z2 says whether to animate.
     */
    public final void setChecked(boolean z, boolean z2) {
        int alpha;
        float f;
        int alpha2;
        Drawable drawable = this.checkedIcon;
        if (drawable != null) {
            if (z2) {
                float f2 = 1.0f;
                if (z) {
                    f = 1.0f;
                } else {
                    f = 0.0f;
                }
                // This is the share of the full duration still to run. Checking from progress 0.4
                // leaves 0.6, so a 300 ms show runs 180 ms; unchecking from 0.4 runs 0.4 of
                // hideDuration.
                if (z) {
                    f2 = 1.0f - this.checkedAnimationProgress;
                } else {
                    f2 = this.checkedAnimationProgress;
                }
                ValueAnimator valueAnimator = this.animator;
                // Cancelling the old animator leaves a single one driving the fade, and the new
                // one starts from the current progress.
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                    this.animator = null;
                }
                ValueAnimator ofFloat = ValueAnimator.ofFloat(this.checkedAnimationProgress, f);
                this.animator = ofFloat;
                ofFloat.addUpdateListener(new cd.AnimationListener(6, this));
                this.animator.setInterpolator(this.interpolator);
                if (z) {
                    alpha = this.showDuration;
                } else {
                    alpha = this.hideDuration;
                }
                this.animator.setDuration((long) (alpha * f2));
                this.animator.start();
                return;
            }
            // Without animation, alpha and progress jump straight to 255 and 1, or to 0 and 0.
            if (z) {
                alpha2 = 255;
            } else {
                alpha2 = 0;
            }
            drawable.setAlpha(alpha2);
            float f3 = 0;
            if (z) {
                f3 = 1.0f;
            }
            this.checkedAnimationProgress = f3;
        }
    }

    public final void setCheckedIcon(Drawable drawable) {
        if (drawable != null) {
            // mutate() keeps alpha and tint changes on this icon off other drawables that share
            // its constant state.
            this.checkedIcon = drawable.mutate();
            DrawableCompat.h(this.checkedIcon, this.checkedIconTint);
            // Sets the new icon's alpha at once from the card's current flag.
            setChecked(this.card.j, false);
        } else {
            this.checkedIcon = null;
        }
        LayerDrawable layerDrawable = this.cardLayer;
        if (layerDrawable != null) {
            // Replaces the icon layer even with null; with no layer yet, buildLayer picks the icon
            // up later.
            layerDrawable.setDrawableByLayerId(Ids.mtrl_card_checked_layer_id, this.checkedIcon);
        }
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        MaterialShapeDrawable materialShapeDrawable = this.shapeDrawable;
        materialShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        materialShapeDrawable.v = !materialShapeDrawable.a.a.f(materialShapeDrawable.g());
        MaterialShapeDrawable materialShapeDrawable2 = this.checkedShape;
        if (materialShapeDrawable2 != null) {
            materialShapeDrawable2.setShapeAppearanceModel(shapeAppearanceModel);
        }
        // rippleShape stays null until buildLayer runs, so it is skipped until then.
        MaterialShapeDrawable materialShapeDrawable3 = this.rippleShape;
        if (materialShapeDrawable3 != null) {
            materialShapeDrawable3.setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final boolean shouldAddCornerPadding() {
        // True only with overlap prevention on, compat padding on and the f check on shapeDrawable
        // passing.
        if (this.card.getPreventCornerOverlap() && this.shapeDrawable.a.a.f(this.shapeDrawable.g()) && this.card.getUseCompatPadding()) {
            return true;
        }
        return false;
    }

    public final void updateContentPadding() {
        int i;
        // i is 1 when overlap is prevented and that same f check fails, so the corner inset then
        // applies without compat padding too.
        if (this.card.getPreventCornerOverlap() && !this.shapeDrawable.a.a.f(this.shapeDrawable.g())) {
            i = 1;
        } else {
            i = 0;
        }
        float maxCornerInset = 0.0f;
        if (i != 0 || shouldAddCornerPadding()) {
            maxCornerInset = getMaxCornerInset();
        }
        float f = maxCornerInset;
        float f2 = 0.0f;
        // The part already covered by the card radius is subtracted. Radius 16 with rounded 16
        // corners gives 4.69 - 4.69 = 0, while without compat padding the cast truncates 4.69 to
        // 4.
        if (this.card.getPreventCornerOverlap() && this.card.getUseCompatPadding()) {
            f2 = (float) ((1.0d - cos45) * this.card.getCardViewRadius());
        }
        int i2 = (int) (f - f2);
        MaterialCardView materialCardView = this.card;
        Rect rect = this.bounds;
        materialCardView.c.set(rect.left + i2, rect.top + i2, rect.right + i2, rect.bottom + i2);
        CardView.g.b0(materialCardView.e);
    }

    public final void updateBackground() {
        // A custom background is left in place, but the foreground is always rewrapped with the
        // current insets.
        if (!this.customBackground) {
            this.card.setBackgroundInternal(createInsetDrawable(this.shapeDrawable));
        }
        this.card.setForeground(createInsetDrawable(this.foreground));
    }
}
