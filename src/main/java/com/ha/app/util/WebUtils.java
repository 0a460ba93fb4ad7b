package com.ha.app.util;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.ha.util.HaUtils;
import com.ha.webkit.upload.HaWebChromeClient;
import com.ha.webkit.upload.HaWebViewClient;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static, stateless helpers for the web screens: version and title formatting, URL building, AES
 * text encryption and decryption, WebView setup with the JavaScript bridge, and opening download
 * links. The crypto pair shares one key derivation, so only text produced by encryptOld decrypts
 * with decryptOld.
 */
public final class WebUtils extends HaUtils {
	
	public static String combineText(String str) {
		// Pads a one-character value with ".0", so "7" becomes "7.0". Longer or empty strings come
		// back unchanged, and null throws.
		String string = str;
		if(string.length() == 1)
			string += ".0";
		return string;
	}
	
	public static String decryptOld(String cryptoStr) {
		// Empty or null input, and any of the caught crypto failures, return an empty string
		// instead of throwing.
		if (TextUtils.isEmpty(cryptoStr))
			return "";

		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key string's UTF-8 bytes fill a 16-byte AES-128 key, cut at 16 bytes or
			// zero-padded if shorter. The same array also serves as the IV, matching encryptOld.
			byte[] secretKey = new byte[16];
			byte[] secret = "SECRET_KEY_PLACEHOLDER".getBytes("UTF-8");
			System.arraycopy(secret, 0, secretKey, 0, secret.length <= 16 ? secret.length : 16);
			SecretKeySpec sk = new SecretKeySpec(secretKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(secretKey);
			c.init(Cipher.DECRYPT_MODE, sk, iv);

			// Expects the Base64 form written by encryptOld; ciphertext from another key fails
			// padding and ends in an empty result.
			byte[] raw = Base64.decode(cryptoStr, Base64.DEFAULT);
			byte[] stringBytes = c.doFinal(raw);
			String decodedStr = new String(stringBytes, "UTF-8");
			return decodedStr;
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

	public static String encryptOld(String plainStr) {
		if (TextUtils.isEmpty(plainStr))
			return "";

		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] secretKey = new byte[16];
			byte[] secret = "SECRET_KEY_PLACEHOLDER".getBytes("UTF-8");
			System.arraycopy(secret, 0, secretKey, 0, secret.length <= 16 ? secret.length : 16);
			SecretKeySpec sk = new SecretKeySpec(secretKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(secretKey);
			c.init(Cipher.ENCRYPT_MODE, sk, iv);
			// Output is Base64 with DEFAULT flags, so it carries line breaks every 76 characters
			// and a trailing newline.
			byte[] cipherText = c.doFinal((plainStr.getBytes("UTF-8")));
			String encodedStr = Base64.encodeToString(cipherText, Base64.DEFAULT);
			return encodedStr;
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
	
	/**
	 * Shortens a title for a floating label by letting each Hangul character reduce the number of
	 * characters kept.
	 */
	public static String floatingText(String title) {
		String floatingTitle = "";
		int KorCnt = 0;
		int EngCnt = 0;
		int NumCnt = 0;
		
		// Hangul syllables and jamo count as Korean, ASCII digits as numbers, and every other
		// character as English, so totalCnt always equals title.length().
		for(int i = 0; i < title.length(); i++) {
			char c = title.charAt(i);
            if ('가' <= c && c <= '힣' 
            		|| ('ㄱ' <= c && c <= 'ㆎ'))
                KorCnt++;
            else if (('a' <= c && c <= 'z') 
                    || ('A' <= c && c <= 'Z'))
                 EngCnt++;
            else if ('0' <= c && c<= '9')
                NumCnt++;
            else
            	EngCnt++;
		}
		
		int totalCnt = KorCnt + EngCnt + NumCnt;
		// Titles of nine characters or fewer are returned whole.
		if(totalCnt > 9) {
			if(KorCnt >= 9)
				floatingTitle = title.substring(0, 9) + "...";
			else if(KorCnt > 0) {	// 한글일경우
				if(KorCnt == 1) {	// 한글 1개
					if(totalCnt - KorCnt > 13)
						floatingTitle = title.substring(0, 13) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 2) { // 한글 2개
					if(totalCnt - KorCnt > 12)
						floatingTitle = title.substring(0, 12) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 3) { // 한글 3개
					if(totalCnt - KorCnt > 11)
						floatingTitle = title.substring(0, 11) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 4) { // 한글 4개
					if(totalCnt - KorCnt > 10)
						floatingTitle = title.substring(0, 10) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 5) { // 한글 5개
					if(totalCnt - KorCnt > 9)
						floatingTitle = title.substring(0, 9) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 6) { // 한글 6개
					if(totalCnt - KorCnt > 8)
						floatingTitle = title.substring(0, 8) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 7) { // 한글 7개
					if(totalCnt - KorCnt > 7)
						floatingTitle = title.substring(0, 7) + "...";
					else
						floatingTitle = title.substring(0, totalCnt);
				} else if(KorCnt == 8) { // 한글 8개
					if(totalCnt - KorCnt > 6)
						floatingTitle = title.substring(0, 6) + "...";
					else 
						floatingTitle = title.substring(0, totalCnt);
				} else {
					floatingTitle = "";
				}
			} else if(totalCnt > 17) {	// 영문 or 숫자일경우
				floatingTitle = title.substring(0, 16) + "...";
			} else {	// 정상출력
				floatingTitle = title;
			}
		} else {
			floatingTitle = title;
		}
		
		return floatingTitle;
	}
	
	public static void initWebView(Activity activity, WebView webView, View view, SwipeRefreshLayout swipe){
		// Each name gets its own bridge instance, so page scripts reach the same methods as
		// looting, zzi or android.
		webView.setWebViewClient(new HaWebViewClient(activity, view, swipe));
		webView.setWebChromeClient(new HaWebChromeClient(activity));
		webView.addJavascriptInterface(new AndroidBridge(activity, webView), "looting");
		webView.addJavascriptInterface(new AndroidBridge(activity, webView), "zzi");
		webView.addJavascriptInterface(new AndroidBridge(activity, webView), "android");

        String userAgent = webView.getSettings().getUserAgentString();
		// The suffix is appended on every call, so initializing the same WebView twice repeats it.
		userAgent += " ZZI";

		webView.getSettings().setUserAgentString(userAgent);
	}
	
	public static void openDownloadLink(Activity activity, String link, String message) {
		// An empty link shows the given message, or a default notice when the message is empty
		// too, instead of opening anything.
		if(TextUtils.isEmpty(link))
			WebUtils.showDialog(activity, TextUtils.isEmpty(message) ? "바로가기 준비 중입니다." : message);	
		else
			WebUtils.open(activity, link);
	}
	
	public static String uriEncoding(String... params) {
		// Appends the URI-encoded params[1] as game_name, using "&" if params[0] already has a
		// query. For example, "x?a=1" with "My Game" gives "x?a=1&game_name=My%20Game". params[0]
		// is overwritten in the passed array.
		if(params[0].contains("?"))
			params[0] = params[0] + "&game_name=" + Uri.encode(params[1]);
		else
			params[0] = params[0] + "?game_name=" + Uri.encode(params[1]);
		
		return params[0];
	}
}
