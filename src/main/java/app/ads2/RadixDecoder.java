/*
 * Turns a string of fixed-width digit groups into bytes; AdConfig2.sync uses it for its key and
 * ciphertext. Radix 16 reads two characters per byte, and radix 8 or 10 read three.
 */
package app.ads2;

import android.util.Log;

public class RadixDecoder {
    static {
        new Byte((byte) 0);
    }

    public static byte[] parseBytes(String s, int radix) {
        if (radix != 16 && radix != 10 && radix != 8) {
            throw new IllegalArgumentException("For input radix: \"" + radix + "\"");
        }

        // Example: "ff" in radix 16 parses to 255, which the byte cast turns into -1; "300" in
        // radix 10 becomes 44 after the cast.
        int individualBytes = (radix == 16) ? 2 : 3;
        int length = s.length() / individualBytes;

        // Only a remainder of 1 is rejected, so with radix 8 or 10 a remainder of 2 leaves the
        // last two characters unread.
        if (s.length() % individualBytes == 1) {
            throw new IllegalArgumentException("For input string: \"" + s + "\"");
        }

        byte[] ret = new byte[length];

        for (int i = 0; i < length; i++) {
            ret[i] = (byte) Short.parseShort(s.substring(i * individualBytes, i * individualBytes + individualBytes), radix);
        }
        // String.valueOf on a byte array logs its type and hash, not its contents.
        Log.e("devlog_DESedeKeySpec_", "__" + String.valueOf(ret));
        return ret;
    }
}
