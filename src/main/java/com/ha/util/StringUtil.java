/*
 * Static string helpers: AES encryption to and from Base64 text, joining, number formatting,
 * single-line Base64, MD5 hex digests, and rebuilding a URL string from a Uri. The date methods
 * are deprecated and forward to DateUtils. encrypt, decrypt and toMd5 catch their checked
 * exceptions, print the stack trace and return an empty string, so to callers a failure looks the
 * same as empty input.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StringUtil {

    @Deprecated
    public static final String STRING_FORMAT_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
    @Deprecated
    public static final String STRING_FORMAT_H_M_S = "HH:mm:ss";
    @Deprecated
    public static final String STRING_FORMAT_Y_M_D = "yyyy-MM-dd";

    // 날짜 관련 로직은 DateUtils 를 사용합니다
    @Deprecated
    public static Date add(Date date, int field, int amount) {
        return DateUtils.add(date, field, amount);
    }

    // 날짜 관련 로직은 DateUtils 를 사용합니다
    @Deprecated
    public static Date addDate(Date date, int nums) {
        return DateUtils.addDate(date, nums);
    }

    /**
     * Reverses encrypt: the Base64 text (DEFAULT flags, line breaks allowed) is decoded, the
     * AES/CBC PKCS5 encryption is undone, and the bytes are read as UTF-8. Null or empty input
     * returns "" at once; malformed Base64 makes Base64.decode throw IllegalArgumentException,
     * which is not among the caught types.
     */
    public static final String decrypt(String encryptedString) {
        if(TextUtils.isEmpty(encryptedString))
            return "";
        try {
            Cipher key = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The key is the UTF-8 bytes of the key string, cut or zero-padded to 16 to give
            // AES-128, and the same 16 bytes serve as IV. encrypt derives both the same way, so a
            // change must be made in both places or earlier ciphertext stops decrypting.
            byte[] keyBytes = new byte[16];

            byte[] realPw = "YOUR_CIPHER_KEY".getBytes("UTF-8");

            int len = realPw.length;
            if (len > keyBytes.length) {
                len = keyBytes.length;
            }
            System.arraycopy(realPw, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

            key.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            String decryptedString = new String(key.doFinal(Base64.decode(encryptedString, 0)), "UTF-8");

            return decryptedString;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public final static String encrypt(String notEncryptedString) {
        if(TextUtils.isEmpty(notEncryptedString))
            return "";
        try {
            Cipher key = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte[] keyBytes = new byte[16];

            byte[] realPw = "YOUR_CIPHER_KEY".getBytes("UTF-8");

            int len = realPw.length;
            if (len > keyBytes.length)	len = keyBytes.length;
            System.arraycopy(realPw, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
            key.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // Output uses Base64 DEFAULT flags, which wrap lines every 76 characters and end with
            // a newline; decrypt accepts that form.
            byte[] ret = key.doFinal(notEncryptedString.getBytes("UTF-8"));
            String encryptedString = Base64.encodeToString(ret, 0);
            return encryptedString;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String join(String separater, List<String> elements) {
        if (elements == null)
            return "";
        return join(separater, elements.toArray(new String[] {}));
    }

    /**
     * Puts the separator only between elements: (", ", ["a", "b", "c"]) gives "a, b, c", and a
     * single element comes back alone. A null element is appended as "null".
     */
    public static String join(String separater, String[] elements) {
        String result = "";
        if (elements == null)
            return "";
        for (int i = 0; i < elements.length; i++) {
            result += elements[i];
            if (i < elements.length - 1)
                result += separater;
        }
        return result;
    }

    /**
     * 정수일시.
     */
    public static String numberFormat(double num) {
        return numberFormat(num, -1);
    }

    /**
     * -1 selects the locale's integer format, with grouping and rounding to whole numbers:
     * 1234567.8 gives "1,234,568" in a comma-grouping locale. Any other count goes to
     * String.format, so 2 turns 3.14159 into "3.14" with no grouping.
     */
    public static String numberFormat(double num, int numberOfFloatingPoint) {
        if (numberOfFloatingPoint == -1)
            return NumberFormat.getIntegerInstance().format(num);

        return String.format("%." + numberOfFloatingPoint + "f", num);
    }

    /**
     * Encodes the default-charset bytes, which are UTF-8 on Android, then strips every CR and LF
     * that the DEFAULT flag inserts, so the result is one unbroken line; null input throws
     * NullPointerException.
     */
    public static String toBase64encode(String strUtf8) {

        return Base64
                .encodeToString(strUtf8.getBytes(), 0)
                .replace("\n", "")
                .replace("\r", "")
                .replaceAll("\\r", "")
                .replaceAll("\\n", "")
                .replace(System.getProperty("line.separator"), "")
                .replaceAll("\\r|\\n", "")
                .replaceAll("\\r\\n|\\r|\\n", "").trim();
    }

    // 날짜 관련 로직은 DateUtils 를 사용합니다
    @Deprecated
    public static Date toDate(String str, String dateFormat) {
        return DateUtils.toDate(str, dateFormat);
    }

    public static String toMd5(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input.getBytes());
            byte[] hash = md5.digest();

            StringBuffer hex = new StringBuffer();
            // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
            // exactly two lowercase hex digits (-1 gives "ff") and the digest is always 32
            // characters.
            for (byte element : hash) {
                hex.append(String.format("%02x", element & 0xff));
            }
            Log.d("md5", "md5 : " + hex.toString());
            Log.d("md5", "md5 length  : " + hex.toString().length());

            return hex.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 날짜 관련 로직은 DateUtils 를 사용합니다
    @Deprecated
    public static String toString(Date date, String dateFormat) {
        return DateUtils.toString(date, dateFormat);
    }

    @SuppressLint("NewApi")
    public static String toUrl(Uri uri) {
        // Reassembles scheme, authority, path, query and fragment from their encoded forms, so
        // escapes in the Uri stay as they are.
        StringBuilder sb = new StringBuilder();

        if(uri.getScheme() != null)
            sb.append(uri.getScheme() + "://");
        if(uri.getEncodedAuthority() != null)
            sb.append(uri.getEncodedAuthority());
        if(uri.getEncodedPath() != null)
            sb.append(uri.getEncodedPath());

        String query;
        if (Build.VERSION.SDK_INT>=11) {
            // Taken as sent, still encoded, so values keep their &, =, ? and spaces and repeated
            // names stay.
            query = uri.getEncodedQuery() != null ? uri.getEncodedQuery() : "";
        } else {
            query = uri.getEncodedQuery();
        }

        if(!query.startsWith("?"))
            query = "?" + query;

        sb.append(query);
        if(uri.getEncodedFragment() != null)
            sb.append("#" + uri.getEncodedFragment());
        DebugLog.logDebugMessage("query : " + query);

        return sb.toString();
    }
}
