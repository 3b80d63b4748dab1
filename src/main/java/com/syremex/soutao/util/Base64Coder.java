package com.syremex.soutao.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class Base64Coder {
    public static final String ENCODING = "UTF-8";
    public static String lastDecode="1352775052875";

    /**
     * 将字符串按 UTF-8 编码后转为 Base64，失败返回 null
     * @param str
     * @return
     */
    public static String encode(String str) {
        String base64Str = null;

        try {
            byte[] encodeBytes = str.getBytes(ENCODING);
            // Base64.DEFAULT sets no flags, so Android's encoder wraps lines and ends the output
            // with a line break. Callers get a trailing newline.
            base64Str = new String(Base64.encode(encodeBytes, Base64.DEFAULT), ENCODING);
        }catch (Exception e) {
            // Any failure, including a null str, ends here, and null is returned.
            System.out.println(e);
        }
        return base64Str;
    }

    public static String decode(String base64Str) {
        String str = null;
        try {
            // Input that is not valid Base64 makes Base64.decode throw, and the method then
            // returns null.
            byte[] decodeBytes=Base64.decode(base64Str, Base64.DEFAULT);
            str=new String(decodeBytes,ENCODING);
        } catch (Exception e) {
            System.out.println(e);
        }
        return  str;
    }
    /**
     * 当前毫秒时间的 Base64 编码
     * @return
     */
    public static String encodeTime(){
        // The millisecond count is encoded as its decimal digits. For example, 1000 becomes the
        // Base64 of the text "1000".
        return encode(Calendar.getInstance().getTimeInMillis() + "");
    }

    public static String Chinese2Unicode(String str) {
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            int chr1 = str.charAt(i);

            if (chr1 >= 19968 && chr1 <= 171941) {// 汉字起始码位及其后的字符转为转义形式

                result += "\\u" + Integer.toHexString(chr1);
            } else {
                result += str.charAt(i);
            }
        }
        return result;
    }
    public static String toUtf_8(String str) {
        try {
            // Uses form encoding: a space becomes "+", and each non-ASCII char becomes %XX for
            // each UTF-8 byte. If encoding fails, str is returned unchanged.
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
