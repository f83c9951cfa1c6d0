/*
 * Holds two public flags that choose which destinations, DCC and AI, a bitmap is sent to.
 */
package app.model;

/**
 * 控制Bitmap进哪个端
 */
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
     * Leaves both flags false, Java's default for boolean fields.
     */
    public BitMapConfig() {
    }

    public BitMapConfig(boolean sendToDcc, boolean sendToAI) {
        this.sendToDcc = sendToDcc;
        this.sendToAI = sendToAI;
    }

    @Override
    public final String toString() {
        return "BitMapConfig{sendToDcc=" + sendToDcc + ", sendToAI=" + sendToAI + "}";
    }
}
