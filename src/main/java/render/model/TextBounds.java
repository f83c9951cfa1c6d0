/*
 * Immutable record pairing a text with its measured height and width, both floats.
 */
package render.model;

/**
 * 文字测量
 */
public final class TextBounds {

    public final String text;
    public final float height;
    public final float width;

    public TextBounds(String text, float height, float width) {
        this.text = text;
        this.height = height;
        this.width = width;
    }
}
