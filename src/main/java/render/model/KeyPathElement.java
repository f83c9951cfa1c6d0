package render.model;

import android.graphics.ColorFilter;

import java.util.ArrayList;

import a6.EntityParser;

/**
 * 用户定制key-Path回调
 */
public interface KeyPathElement {
    void addValueCallback(ColorFilter colorFilter, EntityParser callback);

    /**
     * Returns nothing, so results can only come back through the accumulator list.
     */
    void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath);
}
