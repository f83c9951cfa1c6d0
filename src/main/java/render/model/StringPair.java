/*
 * Holds an ascent and a descent string, both set once by the constructor.
 */
package render.model;

public final class StringPair {
    public final String ascent;
    public final String descent;

    public StringPair(String ascent, String height, String descent) {
        this.ascent = ascent;
        this.descent = descent;
    }
}
