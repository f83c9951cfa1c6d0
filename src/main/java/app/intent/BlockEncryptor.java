package app.intent;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * State of the 64-bit block cipher (TEA, 16 rounds, chained blocks) that IntentLauncher drives byte by byte:
 * IntentLauncher fills {@link #plain} and calls {@link #encryptBlock()} each time 8 bytes are ready; each block is
 * chained with the previous plain and cipher blocks and written to {@link #output}.
 */
public final class BlockEncryptor {
    public static final Random random = new Random();

    public byte[] plain;
    public byte[] prePlain;
    public byte[] output;
    public byte[] key;
    public int pos;
    public int padding;
    public int cryptPos;
    public int preCryptPos;
    public boolean header = true;
    public ByteArrayOutputStream buffer;

    /** Encrypts the 8 bytes of {@link #plain} into {@link #output} at {@link #cryptPos} and moves on. */
    public void encryptBlock() {
        for (pos = 0; pos < 8; pos++) {
            if (header) {
                plain[pos] ^= prePlain[pos];
            } else {
                plain[pos] ^= output[preCryptPos + pos];
            }
        }
        byte[] crypted = encipher(plain);
        System.arraycopy(crypted, 0, output, cryptPos, 8);
        for (pos = 0; pos < 8; pos++) {
            output[cryptPos + pos] ^= prePlain[pos];
        }
        System.arraycopy(plain, 0, prePlain, 0, 8);
        preCryptPos = cryptPos;
        cryptPos += 8;
        pos = 0;
        header = false;
    }

    private byte[] encipher(byte[] in) {
        long y = readInt(in, 0);
        long z = readInt(in, 4);
        long a = readInt(key, 0);
        long b = readInt(key, 4);
        long c = readInt(key, 8);
        long d = readInt(key, 12);
        long sum = 0;
        long delta = 0x9E3779B9L;
        for (int round = 0; round < 16; round++) {
            sum = (sum + delta) & 0xFFFFFFFFL;
            y = (y + (((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b))) & 0xFFFFFFFFL;
            z = (z + (((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d))) & 0xFFFFFFFFL;
        }
        if (buffer == null) {
            buffer = new ByteArrayOutputStream(8);
        }
        buffer.reset();
        writeInt(buffer, y);
        writeInt(buffer, z);
        return buffer.toByteArray();
    }

    private static long readInt(byte[] bytes, int offset) {
        if (bytes == null || offset + 4 > bytes.length) {
            return 0;
        }
        return ((bytes[offset] & 0xFFL) << 24) | ((bytes[offset + 1] & 0xFFL) << 16)
                | ((bytes[offset + 2] & 0xFFL) << 8) | (bytes[offset + 3] & 0xFFL);
    }

    private static void writeInt(ByteArrayOutputStream out, long value) {
        out.write((int) (value >>> 24) & 0xFF);
        out.write((int) (value >>> 16) & 0xFF);
        out.write((int) (value >>> 8) & 0xFF);
        out.write((int) value & 0xFF);
    }
}
