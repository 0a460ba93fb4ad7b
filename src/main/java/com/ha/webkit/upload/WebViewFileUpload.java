package com.ha.webkit.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ha.net.HttpManager;
import com.ha.util.DebugLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File upload asked by a page through the bridge's uploadFile: the user picks a file, which is
 * posted as multipart/form-data to the page's URL, and the page's success or failure callback
 * gets the server's reply.
 */
public final class WebViewFileUpload {

	public static final int REQUESTCODE_UPLOAD = HaWebChromeClient.REQUESTCODE_FILECHOOSER + 1;

	// The request waiting for the picked file; one at a time.
	private static String successCallback;
	private static String failCallback;
	private static String targetUrl;
	private static String fileParam;

	private WebViewFileUpload() {
	}

	/**
	 * Opens the file picker; the activity must hand its result to
	 * {@link HaWebView#onActivityResult}.
	 */
	public static void uploadFileInWebView(Activity activity, String successCallback, String failCallback, String targetUrl, String fileParam) {
		WebViewFileUpload.successCallback = successCallback;
		WebViewFileUpload.failCallback = failCallback;
		WebViewFileUpload.targetUrl = targetUrl;
		WebViewFileUpload.fileParam = fileParam;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		activity.startActivityForResult(i, REQUESTCODE_UPLOAD);
	}

	/**
	 * Uploads the picked file off the UI thread. A cancelled pick calls the failure callback with
	 * an empty reply, as does a failed upload.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, final WebView webView) {
		if (requestCode != REQUESTCODE_UPLOAD || targetUrl == null) {
			return;
		}
		final String success = successCallback;
		final String fail = failCallback;
		final String url = targetUrl;
		final String field = fileParam;
		successCallback = null;
		failCallback = null;
		targetUrl = null;
		fileParam = null;

		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			callback(webView, fail, "");
			return;
		}

		final Uri uri = data.getData();
		final Context context = webView.getContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String reply = upload(context, uri, url, field);
				webView.post(new Runnable() {
					@Override
					public void run() {
						if (reply != null) {
							callback(webView, success, reply);
						} else {
							callback(webView, fail, "");
						}
					}
				});
			}
		}).start();
	}

	private static void callback(WebView webView, String function, String reply) {
		if (TextUtils.isEmpty(function)) {
			return;
		}
		// "%" is escaped too, because a javascript: URL is percent-decoded before it runs.
		String arg = JSONObject.quote(reply).replace("%", "\\u0025");
		webView.loadUrl("javascript:" + function + "(" + arg + ");");
	}

	/**
	 * Returns the server's reply, or null when the file cannot be read or the server does not
	 * answer 200.
	 */
	private static String upload(Context context, Uri uri, String url, String field) {
		ContentResolver resolver = context.getContentResolver();
		String boundary = "----HaWebViewFileUpload" + System.currentTimeMillis();
		String mimeType = resolver.getType(uri);
		if (TextUtils.isEmpty(mimeType)) {
			mimeType = "application/octet-stream";
		}

		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}

			conn = (HttpURLConnection) new URL(HttpManager.resolveUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod(HttpManager.METHOD_POST);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The page's session goes along, as it would with a form posted by the page.
			String cookie = CookieManager.getInstance().getCookie(url);
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}

			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + getFileName(resolver, uri) + "\"\r\n"
					+ "Content-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DebugLog.logErrorMessage("upload failed : " + conn.getResponseCode());
				return null;
			}

			InputStream replyStream = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			while ((read = replyStream.read(buffer)) != -1) {
				reply.write(buffer, 0, read);
			}
			replyStream.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignored) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	private static String getFileName(ContentResolver resolver, Uri uri) {
		String name = null;
		Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		if (TextUtils.isEmpty(name)) {
			name = uri.getLastPathSegment();
		}
		return name;
	}
}
