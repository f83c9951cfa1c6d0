/*
 * Launches another app for a jump request held in a parameter map, either as a service through
 * shouldOverrideUrl or as an activity through handleUrl. resolveTargetPackage turns the request's
 * target value into a package name. When a name is found, only a component in that package is
 * started; otherwise the first resolved component outside the known packages is used. For one
 * request mode, appendSignature first extends the map with the caller package, a timestamp and a
 * token that is encrypted with a block cipher and Base64-encoded inline. The URL is read from the
 * map only after signing.
 */
package app.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import b3.BaseParams;
import b3.MapParams;
import b3.RequestParams;
import com.aldetro.interactive.account.repo.WebInsetsHelper;
import s2.AppStateChecker;
import render.error.KeyNotFoundException;

public final class IntentLauncher implements JumpHandler {
    /**
     * Fixed package names, used both as results of target resolution and as exclusions when no
     * target is given.
     */
    public static final String PRIMARY_PACKAGE = UrlJumpHandler.decodeBase64("");
    public static final String PREFERRED_PACKAGE = UrlJumpHandler.decodeBase64("");

    /**
     * Maps the request's target value to a package. One branch returns the preferred package only
     * if it is installed and otherwise a fallback name. Any unrecognised target gives null, which
     * callers treat as no package restriction.
     */
    public static String resolveTargetPackage(Context context, MapParams params) {
        String target = params.getTarget();
        if ("".equals(target)) {
            return PRIMARY_PACKAGE;
        }
        if ("".equals(target)) {
            String preferred = PREFERRED_PACKAGE;
            if (AppStateChecker.isInstalled(context, preferred)) {
                return preferred;
            }
            return UrlJumpHandler.decodeBase64("");
        }
        if ("".equals(target)) {
            return UrlJumpHandler.decodeBase64("");
        }
        return null;
    }

    /**
     * Adds the caller package, a timestamp and an encrypted, Base64-encoded token built from both to the map.
     */
    public static void appendSignature(Context context, HashMap map) {
        // Stays empty if the final string conversion fails, and becomes null when no token is
        // produced. Either value is still written into the map.
        String signature = "";
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap values = new HashMap<>();
        BaseParams params = new RequestParams(values);
        params.put("src", context.getPackageName());
        params.put("", String.valueOf(timestamp));
        // The caller's map is reached only through this reference, when the collected values are
        // copied back at the end.
        Reference reference = new WeakReference<>(map);
        String source = "";
        // Values are read back through the params wrapper; a missing key leaves the empty default
        // in place.
        try {
            source = (String) params.getValue("src");
        } catch (KeyNotFoundException e) {}
        String time = "";
        try {
            time = (String) params.getValue("");
        } catch (KeyNotFoundException e) {}
        // Built from the same package name and timestamp that are added to the map.
        String token = WebInsetsHelper.createToken(source, time);
        if (token != null) {
            byte[] bytes;
            try {
                bytes = token.getBytes("");
            } catch (UnsupportedEncodingException e) {
                // Fallback for an unsupported charset: writeUTF produces modified UTF-8 preceded
                // by a two-byte length, which is stripped below. An I/O failure leaves an empty
                // byte array.
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(stream);
                    dataStream.writeUTF(token);
                    byte[] utf = stream.toByteArray();
                    stream.close();
                    dataStream.close();
                    // drop the two length bytes written by writeUTF
                    int size = utf.length - 2;
                    bytes = new byte[size];
                    System.arraycopy(utf, 2, bytes, 0, size);
                } catch (IOException e1) {
                    bytes = new byte[0];
                }
            }
            // The cipher state is set up field by field here, so every field below must be
            // initialised before the first encryptBlock call.
            BlockEncryptor cipher = new BlockEncryptor();
            cipher.header = true;
            cipher.buffer = new ByteArrayOutputStream(8);
            // The key is a digest of a digest of a fixed seed, so it is the same on every call.
            byte[] seed = "".getBytes();
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e.getMessage());
            }
            byte[] hash = digest.digest(seed);
            MessageDigest digest1;
            try {
                digest1 = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e.getMessage());
            }
            byte[] key = digest1.digest(hash);
            int length = bytes.length;
            // The token bytes are replaced by the cipher output only when a key exists; otherwise
            // the raw token bytes are Base64-encoded.
            if (key != null) {
                byte[] plain = cipher.plain = new byte[8];
                cipher.prePlain = new byte[8];
                cipher.padding = 0;
                cipher.cryptPos = 0;
                cipher.preCryptPos = 0;
                cipher.key = key;
                cipher.header = true;
                // The output is one header byte, pos random fill bytes, two random salt bytes, the
                // data and seven zero bytes, with pos chosen so the total is a multiple of 8. For
                // 5 data bytes, (5+10)%8 = 7, pos = 1 and the output is 1+1+2+5+7 = 16. For 6
                // bytes the remainder is 0, pos stays 0 and the output is again 16.
                int pad = (length + 10) % 8;
                cipher.pos = pad;
                if (pad != 0) {
                    cipher.pos = 8 - pad;
                }
                cipher.output = new byte[cipher.pos + length + 10];
                Random random = BlockEncryptor.random;
                // The low three bits of the header carry the fill count (0 to 7), and the upper
                // five bits are random.
                plain[0] = (byte) (random.nextInt() & 0xf8 | cipher.pos);
                int index = 1;
                int last;
                // Fills plain[1..pos] with random bytes; afterwards pos is the next free slot in
                // the 8-byte block.
                while (true) {
                    last = cipher.pos;
                    if (index > last) {
                        break;
                    }
                    cipher.plain[index] = (byte) (random.nextInt() & 0xff);
                    index++;
                }
                cipher.pos = last + 1;
                // The chaining block starts as all zeros.
                for (int j = 0; j < 8; j++) {
                    cipher.prePlain[j] = 0;
                }
                // Adds two random salt bytes. Whenever the block is full, encryptBlock runs, and
                // it has to reset pos or these loops could not progress.
                cipher.padding = 1;
                while (cipher.padding <= 2) {
                    int pos = cipher.pos;
                    if (pos < 8) {
                        byte[] block = cipher.plain;
                        cipher.pos = pos + 1;
                        block[pos] = (byte) (random.nextInt() & 0xff);
                        cipher.padding++;
                    }
                    if (cipher.pos == 8) {
                        cipher.encryptBlock();
                    }
                }
                // Copies the data byte by byte into the block and encrypts each block as it fills.
                int offset = 0;
                while (length > 0) {
                    int pos = cipher.pos;
                    if (pos < 8) {
                        byte[] block = cipher.plain;
                        cipher.pos = pos + 1;
                        block[pos] = bytes[offset];
                        length--;
                        offset++;
                    }
                    if (cipher.pos == 8) {
                        cipher.encryptBlock();
                    }
                }
                // Seven trailing zero bytes complete the last block and account for the 10 bytes
                // of overhead counted in the output size.
                cipher.padding = 1;
                while (true) {
                    int padding = cipher.padding;
                    if (padding > 7) {
                        break;
                    }
                    int pos = cipher.pos;
                    if (pos < 8) {
                        byte[] block = cipher.plain;
                        cipher.pos = pos + 1;
                        block[pos] = 0;
                        cipher.padding = padding + 1;
                    }
                    if (cipher.pos == 8) {
                        cipher.encryptBlock();
                    }
                }
                // Cloned so the returned bytes are independent of the cipher's own buffer.
                bytes = (byte[]) cipher.output.clone();
            }
            // The output size is rounded up to whole 4-character groups. For example, 16 bytes are
            // 128 bits, which is 5 full groups with 8 bits left over, so 6 groups or 24
            // characters.
            int bitCount = bytes.length * 8;
            int remainder = bitCount % 24;
            int groups = bitCount / 24;
            int outLength;
            if (remainder != 0) {
                outLength = (groups + 1) * 4;
            } else {
                outLength = groups * 4;
            }
            byte[] encoded = new byte[outLength];
            int group = 0;
            int outPos = 0;
            byte[] table;
            while (true) {
                table = Base64Table.chars;
                if (group >= groups) {
                    break;
                }
                int inPos = group * 3;
                byte first = bytes[inPos];
                byte second = bytes[inPos + 1];
                byte third = bytes[inPos + 2];
                byte secondLow = (byte) (second & 0xf);
                byte firstLow = (byte) (first & 3);
                int firstHigh = first >> 2;
                // A negative byte sign-extends when shifted. XOR with 0xc0 clears the two copied
                // sign bits in the low byte: for 0xFF, the shift gives -1, and after the XOR and
                // the byte cast the index is 63, the unsigned result.
                if ((first & ~0x7f) != 0) {
                    firstHigh ^= 0xc0;
                }
                byte index0 = (byte) firstHigh;
                // The same correction is applied to the 4-bit and 2-bit shifts of the second and
                // third bytes.
                int secondHigh = second >> 4;
                if ((second & ~0x7f) != 0) {
                    secondHigh ^= 0xf0;
                }
                byte index1 = (byte) secondHigh;
                int thirdHigh;
                if ((third & ~0x7f) == 0) {
                    thirdHigh = third >> 6;
                } else {
                    thirdHigh = third >> 6 ^ 0xfc;
                }
                byte index2 = (byte) thirdHigh;
                // The four indices are the first byte's top 6 bits; its low 2 bits with the second
                // byte's top 4; the second byte's low 4 with the third byte's top 2; and the third
                // byte's low 6.
                encoded[outPos] = table[index0];
                encoded[outPos + 1] = table[firstLow << 4 | index1];
                encoded[outPos + 2] = table[index2 | secondLow << 2];
                encoded[outPos + 3] = table[third & 0x3f];
                outPos += 4;
                group++;
            }
            int inPos = group * 3;
            // One leftover byte yields two characters and two '=' (61) pad characters. Two
            // leftover bytes yield three characters and one '='.
            if (remainder == 8) {
                byte first = bytes[inPos];
                byte firstLow = (byte) (first & 3);
                int firstHigh = first >> 2;
                encoded[outPos] = table[(byte) ((first & ~0x7f) != 0 ? firstHigh ^ 0xc0 : firstHigh)];
                encoded[outPos + 1] = table[firstLow << 4];
                encoded[outPos + 2] = 61;
                outPos += 3;
                encoded[outPos] = 61;
            } else if (remainder == 16) {
                byte first = bytes[inPos];
                inPos++;
                byte second = bytes[inPos];
                byte secondLow = (byte) (second & 0xf);
                byte firstLow = (byte) (first & 3);
                int firstHigh = first >> 2;
                int secondHigh = second >> 4;
                byte index1 = (byte) ((second & ~0x7f) != 0 ? secondHigh ^ 0xf0 : secondHigh);
                encoded[outPos] = table[(byte) ((first & ~0x7f) != 0 ? firstHigh ^ 0xc0 : firstHigh)];
                encoded[outPos + 1] = table[index1 | firstLow << 4];
                encoded[outPos + 2] = table[secondLow << 2];
                outPos += 3;
                encoded[outPos] = 61;
            }
            // On an unsupported charset the signature stays empty instead of failing the call.
            try {
                signature = new String(encoded, 0, outLength, "");
            } catch (UnsupportedEncodingException e) {}
        } else {
            signature = null;
        }
        params.put("", signature);
        // Every entry in the params map, including src and the timestamp, is copied into the
        // caller's map.
        for (Object item : params.getMap().entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            Map target = (Map) reference.get();
            if (target != null) {
                target.put(key, value);
            }
        }
    }

    /**
     * Starts a matching service for the request and returns true. It returns false if nothing
     * resolves, nothing matches, or anything throws.
     */
    @Override
    public final boolean shouldOverrideUrl(Context context, HashMap hashMap) {
        MapParams params = new MapParams(hashMap);
        // Signing happens before the URL is read and modifies the caller's map.
        if ("".equals(params.getMode())) {
            appendSignature(context, hashMap);
        }
        Uri uri = Uri.parse(DownloadManager.getUrl(hashMap));
        String targetPackage = resolveTargetPackage(context, params);
        try {
            Intent intent = new Intent();
            intent.setAction(UrlJumpHandler.decodeBase64(""));
            intent.setDataAndType(uri, UrlJumpHandler.decodeBase64(""));
            PackageManager packageManager = context.getPackageManager();
            List queryIntentServices = packageManager.queryIntentServices(intent, 32);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                return false;
            }
            for (int i = 0; i < queryIntentServices.size(); i++) {
                ResolveInfo resolveInfo = (ResolveInfo) queryIntentServices.get(i);
                String packageName = resolveInfo.serviceInfo.packageName;
                boolean matches = true;
                // With a target, only that exact package is accepted. Without one, the three known
                // packages are skipped and the first other service is used.
                if (!TextUtils.isEmpty(targetPackage)) {
                    matches = targetPackage.equals(packageName);
                } else if (PRIMARY_PACKAGE.equals(packageName) || UrlJumpHandler.decodeBase64("").equals(packageName) || PREFERRED_PACKAGE.equalsIgnoreCase(packageName)) {
                    matches = false;
                }
                if (matches) {
                    String className = resolveInfo.serviceInfo.name;
                    ComponentName componentName = new ComponentName(packageName, className);
                    // Copies the query intent and pins it to the chosen component, so only that
                    // service receives it.
                    Intent intent2 = new Intent(intent);
                    intent2.setComponent(componentName);
                    context.startService(intent2);
                    return true;
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Opens the request as an activity. It first tries a direct launch when the target app
     * qualifies, and otherwise resolves activities the same way the service path does.
     */
    @Override
    public final boolean handleUrl(Context context, HashMap hashMap) {
        MapParams params = new MapParams(hashMap);
        String targetPackage = resolveTargetPackage(context, params);
        boolean direct;
        // A direct launch needs either a target among two packages that passes isRecentlyActive
        // with 7200, or the primary target with a version code of at least 8400 for the package
        // checked. Any other target goes through resolution.
        if (!PREFERRED_PACKAGE.equalsIgnoreCase(targetPackage) && !UrlJumpHandler.decodeBase64("").equalsIgnoreCase(targetPackage)) {
            if (PRIMARY_PACKAGE.equalsIgnoreCase(targetPackage)) {
                direct = AppStateChecker.getVersionCode(context, UrlJumpHandler.decodeBase64("")) >= 8400;
            } else {
                UrlJumpHandler.decodeBase64("").equalsIgnoreCase(targetPackage);
                direct = false;
            }
        } else {
            direct = AppStateChecker.isRecentlyActive(context, 7200);
        }
        // The direct path uses the URL without signing, and on failure it returns false instead of
        // falling back to resolution.
        if (direct) {
            Uri uri = Uri.parse(DownloadManager.getUrl(hashMap));
            try {
                Intent intent = new Intent();
                intent.setAction("");
                intent.addCategory("");
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK (268435456) to start an
                // activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(268435456);
                }
                // setPackage limits the implicit intent to the target app when one is known.
                if (!TextUtils.isEmpty(targetPackage)) {
                    intent.setPackage(targetPackage);
                }
                intent.setData(uri);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        if ("".equals(params.getMode())) {
            appendSignature(context, hashMap);
        }
        Uri uri = Uri.parse(DownloadManager.getUrl(hashMap));
        try {
            Intent intent = new Intent();
            intent.setAction(UrlJumpHandler.decodeBase64(""));
            // On this path the new-task flag is always set, whatever the context.
            intent.setFlags(268435456);
            intent.setDataAndType(uri, UrlJumpHandler.decodeBase64(""));
            PackageManager packageManager = context.getPackageManager();
            List queryIntentActivities = packageManager.queryIntentActivities(intent, 32);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                for (int i = 0; i < queryIntentActivities.size(); i++) {
                    ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(i);
                    String packageName = resolveInfo.activityInfo.packageName;
                    boolean matches = true;
                    // Same package rule as the service path.
                    if (!TextUtils.isEmpty(targetPackage)) {
                        matches = targetPackage.equals(packageName);
                    } else if (PRIMARY_PACKAGE.equals(packageName) || UrlJumpHandler.decodeBase64("").equals(packageName) || PREFERRED_PACKAGE.equalsIgnoreCase(packageName)) {
                        matches = false;
                    }
                    if (matches) {
                        String className = resolveInfo.activityInfo.name;
                        ComponentName componentName = new ComponentName(packageName, className);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(componentName);
                        context.startActivity(intent2);
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }
}
