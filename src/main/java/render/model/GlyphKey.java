/*
 * Glyph description keyed by character, style and font family, also carrying its shapes and size.
 */
package render.model;

import java.util.ArrayList;

import util.HashCombiner;

/**
 * 字体配置
 */
public final class GlyphKey {

    public final ArrayList shapes;
    public final char character;
    public final double size;
    /**
     * 字体
     */
    public final String fontFamily;
    /**
     * 样式
     */
    public final String style;

    public GlyphKey(ArrayList shapes, char character, double size, String fontFamily, String style) {
        this.shapes = shapes;
        this.character = character;
        this.size = size;
        this.fontFamily = fontFamily;
        this.style = style;
    }

    /**
     * Only character, style and fontFamily feed the hash; shapes and size do not, and equals stays
     * identity-based.
     */
    @Override
    public final int hashCode() {
        return hash(character, style, fontFamily);
    }

    /**
     * Static so callers can hash the parts without building a key; a null fontFamily throws
     * NullPointerException.
     */
    public static int hash(char character, String style, String fontFamily) {
        int result = HashCombiner.combineHash(character * 31, 31, style);
        return fontFamily.hashCode() + result;
    }
}
