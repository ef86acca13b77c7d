/*
 * Hashes the platform-default bytes of a string with MD5 and returns the digest as Base64 text
 * with Android's DEFAULT flags, which add a trailing newline. Returns an empty string if MD5 is
 * unavailable; a null string throws.
 */
package galronor.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hex {

    public static String md5(String str) {
        if (str.trim() == null) {
            return null;
        }

        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            md5 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

}
