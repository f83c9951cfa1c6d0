package app.model;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * 控制Bitmap进哪个端
 */
@NoArgsConstructor
@AllArgsConstructor
public final class BitMapConfig {
    /**
     * 是否发送到DCC
     */
    public boolean sendToDcc;

    /**
     * 是否发送到AI
     */
    public boolean sendToAI;

    /**
     * The no-argument constructor leaves both flags false.
     */
    @Override
    public final String toString() {
        return "BitMapConfig{sendToDcc=" + sendToDcc + ", sendToAI=" + sendToAI + "}";
    }
}
