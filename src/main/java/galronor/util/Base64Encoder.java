/*
 * Wraps a JSON payload for transport as a two-character hex check prefix followed by its Base64
 * text, and reverses that on receipt. encoder and decodeString share getCheckStr and KEY, so both
 * sides must compute the check the same way: over the Base64 text with KEY appended.
 */
package galronor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import galronor.common.Mod_Common;

import org.json.JSONObject;

public class Base64Encoder {

    /**
     * decodeString skips a leading byte-order mark on incoming text before it reads the check
     * digits.
     */
    public static final String UTF8_BOM = "\uFEFF";

    private static final String KEY = "galronor2013";

    /**
     * base64加密
     *
     * @param object
     * @return
     */
    public static String encoder(JSONObject object)
        throws UnsupportedEncodingException {
        // 将结果中的-换成+,/换成_
        String encodeInfo = Base64.encodeToString(object.toString().getBytes("UTF-8"), Base64.DEFAULT);
        encodeInfo = encodeInfo.replaceAll("\\-", "+");
        encodeInfo = encodeInfo.replaceAll("/", "_");
        // The check covers the Base64 text after the character swaps above, so decodeString must
        // verify the check before it undoes them.
        String chkInfo = getCheckStr(encodeInfo + KEY);
        System.out.println("checkString--------------------=" + chkInfo);
        return chkInfo + encodeInfo;
    }

    /**
     * @param msg 码
     * @return 第一个字节的十六进制
     */
    private static String getCheckStr(String msg) {

        // Only the first byte counts, taken in the platform default charset. For a JSON object the
        // Base64 text starts with 'e' (0x65), so the check is "65".
        byte[] bs = msg.getBytes();
        int checkSum = 0;
        if (bs.length > 0) {
            checkSum = bs[0];
        }

        return String.format("%02x", checkSum);
    }

    /**
     * @param src
     * @return 解密结果
     */
    public static String decodeString(String src) {
        // Inputs of two characters or fewer, and inputs whose check does not match, yield null. A
        // null src throws.
        if (src.length() > 2) {
            StringBuffer checkSrc = new StringBuffer();
            String check;
            if (src.indexOf(UTF8_BOM) == 0) {
                check = src.substring(1, 3);
                checkSrc.append(src.substring(3, src.length()));
            } else {
                check = src.substring(0, 2);
                checkSrc.append(src.substring(2, src.length()));
            }

            // 校验
            String strCheck = checkSrc.toString() + KEY;
            if (Mod_Common.StringToInt(check) == Mod_Common
                .StringToInt(getCheckStr(strCheck))) {
                Mod_Common.replaceAll(checkSrc, "-", "+");
                Mod_Common.replaceAll(checkSrc, "_", "/");

                byte[] dData = Base64.decode(checkSrc.toString(), Base64.DEFAULT);

                checkSrc.setLength(0);
                checkSrc.append(new String(dData, Charset.forName("UTF-8")));

                Mod_Common.replaceAll(checkSrc, "\r", "\\r");
                Mod_Common.replaceAll(checkSrc, "\n", "\\n");
                return checkSrc.toString();
            }
        }
        return null;
    }
}
