/*
 * Callback contract for receiving a horizontal mask amount as a percentage.
 */
package carousel;

public interface MaskListener {
    void setMaskXPercentage(float percentage);
}
