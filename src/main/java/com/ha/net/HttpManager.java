/*
 * Builds and sends form-encoded HTTP requests and returns the response body as one string.
 * Subclasses supply a default server URL and default parameters. prepareRequest fills in the URL,
 * merges the defaults, then adds device and app fields the caller didn't set, and executeRequest
 * turns the map into a query string and sends it with HttpURLConnection. The static send helpers
 * wrap one-off anonymous subclasses whose server URL is the URL the caller passes. Every failure
 * ends as an empty or partial string rather than an exception.
 */
package com.ha.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Http 매니저 틀
 *
 */
public abstract class HttpManager {

    /**
     * Only GET and POST are chosen by the request paths here; any method other than GET sends the
     * query as the request body.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    protected abstract String getServerUrl();
    protected abstract HashMap<String, Object> getDefaultData();

    /**
     * When this is null, none of the app-, device- or ad-id fields below are added.
     */
    protected Context context;

    protected HttpManager(Context context) {
        this.context = context;
    }

    protected final String request(HashMap<String, Object> data, boolean post) {
        return this.requestWithUrl(data, post, null);
    }

    /**
     * A null or empty url falls back to getServerUrl() inside prepareRequest.
     */
    protected final String requestWithUrl(HashMap<String, Object> data, boolean post, String url) {
        return prepareRequest(data, post ? METHOD_POST : METHOD_GET, url);
    }

    /**
     * The caller's map is changed in place, since defaults and device fields are put into it
     * directly.
     */
    private String prepareRequest(HashMap<String, Object> data, String method, String url) {
        if (TextUtils.isEmpty(url)) url = getServerUrl();

        if (data == null) {
            data = new HashMap<>();
        }

        // Defaults only fill keys the caller left null, and entries with a null key or value are
        // skipped, so caller values always win.
        HashMap<String, Object> defaultData = getDefaultData();
        if (defaultData != null) {
            Iterator<Map.Entry<String, Object>> iter = defaultData.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                if (entry != null) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        if (data.get(entry.getKey()) == null) {
                            data.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }

        // Like every field below, each one is set only when absent, so a caller can override it by
        // putting its own value first.
        if (data.get("device_name") == null) {
            data.put("device_name", HaUtils.getDeviceName());
        }
        if (data.get("android_version") == null) {
            data.put("android_version", Build.VERSION.SDK_INT + "");
        }

        if (this.context != null) {
            if (data.get("app") == null && this.context != null) {
                data.put("app", this.context.getPackageName());
            }

            if (data.get("device_id") == null && this.context != null) {
                data.put("device_id", HaUtils.getUniqueId(this.context));
            }

            if (data.get("app_version") == null && this.context != null) {
                data.put("app_version", HaUtils.getAppVersion(this.context) + "");
            }

            if (data.get("app_version_name") == null && this.context != null) {
                data.put("app_version_name", HaUtils.getAppVersionName(this.context));
            }

            // The IMEI and MAC address are sent only in the form HaUtils.encrypt returns, and only
            // when HaUtils can read them.
            if (data.get("imei") == null && HaUtils.getIMEI(this.context) != null) {
                data.put("imei", HaUtils.encrypt(HaUtils.getIMEI(this.context)));
            }

            if (data.get("mac_address") == null && HaUtils.getMACAddress(this.context) != null) {
                data.put("mac_address", HaUtils.encrypt(HaUtils.getMACAddress(this.context)));
            }

            if (data.get("class") == null && this.context != null) {
                data.put("class", this.context.getClass().getSimpleName());
            }

            if (data.get("store") == null && this.context != null) {
                data.put("store", HaUtils.getAppStore(this.context));
            }

            // The ad id is looked up on every request and added only when non-empty.
            String advertisingId = HaUtils.getGoogleAdId(this.context);
            if (!TextUtils.isEmpty(advertisingId) && data.get("adid") == null) {
                data.put("adid", advertisingId);
            }
        }

        return executeRequest(data, method, url);
    }

    /**
     * Joins the pairs with "&" in HashMap iteration order, with keys and values URL-encoded as
     * UTF-8; for example {"mode":"a b"} gives "mode=a+b".
     */
    private static String buildQuery(HashMap<String, Object> data) {
        if (data == null) {
            return "";
        }

        StringBuilder query = new StringBuilder();
        boolean first = true;

        Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();

            try {
                String splitter = "";
                if (first) {
                    first = false;
                } else {
                    splitter = "&";
                }

                // A list value becomes one key[]=value pair per element, for example key t with
                // [x, y] gives "t[]=x&t[]=y"; each element is cast to String.
                if (entry.getValue() instanceof ArrayList) {
                    ArrayList<String> stringList = new ArrayList<>();
                    ArrayList values = (ArrayList) entry.getValue();
                    Iterator iterValue = values.iterator();

                    while (iterValue.hasNext()) {
                        Object value = iterValue.next();
                        stringList.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "[]=" +
                                URLEncoder.encode((String) value, "UTF-8"));
                    }

                    splitter += StringUtil.join("&", stringList.toArray(new String[0]));
                } else {
                    // Any other value is sent through toString(), so values in the map must be
                    // non-null.
                    splitter += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" +
                            URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                }

                query.append(splitter);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The full query is logged, including any encrypted identifiers it holds.
        DebugLog.logDebugMessage(query.toString());
        return query.toString();
    }

    /**
     * With the system property zzi.server set (e.g. "http://127.0.0.1:8765"), its value replaces the
     * scheme, host and port of url; path and query stay. Unset, url is returned as it is.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("zzi.server");
        if (TextUtils.isEmpty(server) || url == null) return url;
        return url.replaceFirst("^[^:/?#]+://[^/?#]*", server);
    }

    /**
     * Static so it needs no instance state; the URL override from resolveUrl is applied here,
     * after the default URL has been chosen.
     */
    private static String executeRequest(HashMap<String, Object> data, String method, String url) {
        if (TextUtils.isEmpty(method)) {
            method = METHOD_GET;
        }
        url = resolveUrl(url);

        StringBuilder response = new StringBuilder();

        try {
            String query = buildQuery(data);

            URL serverUrl;
            // For GET the query goes after "?", which is appended even when the query is empty.
            if (method.equals(METHOD_GET)) {
                serverUrl = new URL(url + "?" + query);
            } else {
                serverUrl = new URL(url);
            }

            HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
            // Connect and read each wait at most 15 seconds, and a timeout ends in the catch
            // below.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36");

            conn.setRequestMethod(method);
            conn.setDoInput(true);
            // The request method must be set before getOutputStream, which sends the UTF-8 form
            // body.
            if (!method.equals(METHOD_GET)) {
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            }

            int responseCode = conn.getResponseCode();

            // 200 이외는 무시한다.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // readLine drops the line breaks, so a multi-line body comes back as one joined
                // line.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            }

        } catch (Exception e) {
            // Whatever was read before the exception is still returned, which for most failures is
            // "".
            e.printStackTrace();
        }

        return response.toString();
    }

    /**
     * Sends a raw "a=1&b=2" string to url, with the device fields added as in every other request.
     */
    public static String send(Context context, String query, boolean post, final String url) {
        HttpManager manager = new HttpManager(context) {
            @Override
            protected final String getServerUrl() {
                return url;
            }

            @Override
            protected final HashMap<String, Object> getDefaultData() {
                return null;
            }
        };

        String method = METHOD_GET;
        if (post) {
            method = METHOD_POST;
        }

        boolean queryParsed = false;
        HashMap<String, Object> params = null;

        // The loop body runs at most once because of the break; an empty or null query leaves
        // queryParsed false and an empty map is used.
        while (!TextUtils.isEmpty(query)) {
            params = new HashMap<>();

            String[] splits = query.split("&");
            for (String split : splits) {
                // Pieces without "=" are dropped, and "k=a=b" keeps only "a"; values are not
                // URL-decoded, so they are encoded again in buildQuery.
                String[] kv = split.split("=");
                if (kv.length >= 2) {
                    params.put(kv[0], kv[1]);
                }
            }

            queryParsed = true;
            break;
        }

        if (!queryParsed) {
            params = new HashMap<>();
        }

        // A null url here makes prepareRequest use getServerUrl(), which returns the url given to
        // send.
        return manager.prepareRequest(params, method, null);
    }

    public static String send(Context context, HashMap<String, Object> data, boolean post, final String url) {
        HttpManager manager = new HttpManager(context) {
            @Override
            protected final String getServerUrl() {
                return url;
            }

            @Override
            protected final HashMap<String, Object> getDefaultData() {
                return null;
            }
        };

        // As above, url reaches the request through getServerUrl because null is passed as the
        // explicit URL.
        return manager.requestWithUrl(data, post, null);
    }
}
