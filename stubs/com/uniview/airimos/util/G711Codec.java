// Stand-in for the camera platform SDK's G711Codec: G.711 mu-law encoding and decoding of 16-bit PCM.
package com.uniview.airimos.util;

public class G711Codec {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private static byte encode(short pcm) {
        int s = pcm;
        int sign = 0;
        if (s < 0) {
            s = -s;
            sign = 0x80;
        }
        if (s > CLIP) {
            s = CLIP;
        }
        s += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (s >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static short decode(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int t = (((u & 0x0F) << 3) + BIAS) << ((u & 0x70) >> 4);
        return (short) ((u & 0x80) != 0 ? BIAS - t : t - BIAS);
    }

    /** Encodes len samples of pcm, from offset, into the first len bytes of ulaw. */
    public static void linear2ulaw(short[] pcm, int offset, byte[] ulaw, int len) {
        for (int i = 0; i < len; i++) {
            ulaw[i] = encode(pcm[offset + i]);
        }
    }

    /** Decodes the first len bytes of ulaw into the first len samples of pcm. */
    public static void ulaw2linear(byte[] ulaw, short[] pcm, int len) {
        for (int i = 0; i < len; i++) {
            pcm[i] = decode(ulaw[i]);
        }
    }
}
