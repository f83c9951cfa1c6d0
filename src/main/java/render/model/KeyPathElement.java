/*
 * Element contract: accept Lottie value callbacks, and resolve a KeyPath at a given depth,
 * collecting matches into accumulator.
 */
package render.model;

import android.graphics.ColorFilter;

import java.util.ArrayList;

import com.airbnb.lottie.value.LottieValueCallback;

/**
 * 用户定制key-Path回调
 */
public interface KeyPathElement {
    void addValueCallback(ColorFilter colorFilter, LottieValueCallback callback);

    void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath);
}
