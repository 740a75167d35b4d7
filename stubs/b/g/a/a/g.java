// Stand-in for the (obfuscated) APK channel reader: reads a value from the channel info JSON in the APK Signing Block (pair id 0x71777777); null when the APK has none.
package b.g.a.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class g {

    private static final int CHANNEL_ID = 0x71777777;

    public static String a(Context context, String key) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // The End of Central Directory record ends the file (no zip comment); offset 16 holds
            // the start of the central directory, which the signing block directly precedes. The
            // block ends with its size (which leaves out the size field at its start) and magic.
            ByteBuffer eocd = read(apk, apk.length() - 22, 22);
            if (eocd.getInt(0) != 0x06054b50) {
                return null;
            }
            long centralDirectory = eocd.getInt(16) & 0xffffffffL;
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long size = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDirectory - size, (int) size - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (id == CHANNEL_ID) {
                    byte[] json = new byte[(int) length - 4];
                    pairs.get(json);
                    JSONObject info = new JSONObject(new String(json, StandardCharsets.UTF_8));
                    return info.optString(key, null);
                }
                pairs.position(pairs.position() + (int) length - 4);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
