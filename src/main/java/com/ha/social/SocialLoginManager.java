/*
 * Signs a user in through Google, Facebook, Naver or Kakao using each provider's SDK, and passes
 * the resulting name, id and email to one LoginCompleteListener. One shared instance is bound to
 * one Activity through with(). Callers configure it with kakao(), naverOld() and webParamName(),
 * then call login() or loginInWebView(). login() rebuilds the provider callbacks on each call and
 * then starts the chosen provider. Results arrive asynchronously through a Facebook graph request,
 * a background Naver profile fetch, Kakao's session callback or the Google helper, and the host
 * Activity must forward onActivityResult to the static method so Facebook, Google and Kakao can
 * finish.
 */
package com.ha.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ha.HungryAppSdk;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Keeps the Activity and the Google helper in static fields so that the static onActivityResult
 * can reach them without an instance reference.
 */
public final class SocialLoginManager {
    /**
     * Replaced by with() whenever a different Activity is passed in.
     */
    private static SocialLoginManager instance;
    /**
     * Recreated on every login() call, and forwarded activity results only when it is non-null.
     */
    private static GoogleLoginHelper googleLogin;
    /**
     * Built in login() only when isLoginable(facebook) is true, so it can stay null on devices or
     * apps where the Facebook SDK is unavailable.
     */
    private FacebookLikeLauncher facebookLogin;
    private OAuthLoginHandler naverLoginHandler;
    /**
     * Kept so that the next login() can remove it from the Kakao session before registering a
     * fresh one, leaving a single callback from this manager on the session.
     */
    private KakaoSessionCallback kakaoSessionCallback;
    /**
     * A null or empty value means the defaults {"sns", "social"} are used; loginInWebView writes
     * those defaults back into this field.
     */
    private String[] webParamNames;
    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates the instance;
     * it is used to post the Kakao button click.
     */
    private Handler handler = new Handler();


    /**
     * Set by the constructor and cleared by with() when the caller switches to another Activity.
     */
    static Activity activity;
    /**
     * Non-null while the Facebook /me request is pending; onSuccess ignores a second success until
     * onCompleted clears it.
     */
    GraphRequest graphRequest;
    OAuthLogin naverOAuthLogin;
    /**
     * Set by naverOld(); when true, the Naver enc_id replaces the plain id.
     */
    boolean useEncodedNaverId;
    /**
     * Set to true when a Naver, Facebook or Kakao flow starts, and cleared by each result callback
     * and by onActivityResult.
     */
    static boolean loginInProgress;
    /**
     * Reassigned on each login(). Callbacks read this field when the result arrives, so a newer
     * login() also redirects any result that is still pending.
     */
    LoginCompleteListener loginListener;
    LoginButton kakaoLoginButton;
    /**
     * Dismissed and cleared when the Google result arrives.
     */
    Dialog progressDialog;

    /**
     * 로그인 중인지 여부
     */
    public static boolean isLoginning() {
        return loginInProgress;
    }

    private SocialLoginManager(Activity activity) {
        SocialLoginManager.activity = activity;
    }

    /**
     * The host Activity must call this from its own onActivityResult. The Facebook launcher always
     * receives the result, Google only once a helper exists, and the Kakao session only when its
     * SDK was initialised. Kakao exceptions are printed and swallowed so they do not reach the
     * host.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, including request codes that belong to none of the providers.
        loginInProgress = false;
        FacebookLikeLauncher.onActivityResult(requestCode, resultCode, data);
        if (googleLogin != null) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        try {
            if (HungryAppSdk.isKakaoInit) {
                Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing the same Activity returns the existing instance with its configuration intact.
     * Passing a different one discards the button, web parameter names and naverOld flag. For
     * example, with(a).kakao(b) followed by with(c) makes isLoginable(kakao) false until kakao()
     * is called again.
     */
    public static SocialLoginManager with(Activity activity) {
        if (instance != null && SocialLoginManager.activity != activity) {
            googleLogin = null;
            instance.facebookLogin = null;
            instance.graphRequest = null;
            SocialLoginManager.activity = null;
            loginInProgress = false;
            instance.kakaoLoginButton = null;
            instance.useEncodedNaverId = false;
            instance.webParamNames = null;
            instance = null;
        }
        if (instance == null) {
            instance = new SocialLoginManager(activity);
        }
        return instance;
    }

    /**
     * 해당 로그인 기능 사용 가능 여부
     */
    public boolean isLoginable(LoginType loginType) {
        // Starts as true, so google, which has no case, is always reported as available.
        boolean result = true;
        switch (loginType) {
            case facebook:
                // Facebook needs API level 15 or later and an initialised Facebook SDK.
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && FacebookSdk.isInitialized();
                break;
            case naver:
                // Both manifest meta-data values must be non-empty; the naver case of login()
                // reads the same keys again to initialise the SDK.
                String naverId = HaUtils.getMetaData(activity, "naver_client_id");
                String naverSecret = HaUtils.getMetaData(activity, "naver_client_secret");
                result = !TextUtils.isEmpty(naverId) && !TextUtils.isEmpty(naverSecret);
                break;
            case kakao:
                // Kakao needs a button registered through kakao() and the SDK initialisation flag.
                result = kakaoLoginButton != null && HungryAppSdk.isKakaoInit;
                break;
        }
        return result;
    }

    /**
     * onClick 에서 사용 가능한 카카오 로그인 버튼을 정의해주세요.
     */
    public SocialLoginManager kakao(LoginButton kakaoLoginButton) {
        // The stored button is clicked programmatically by login(kakao), and that click starts the
        // Kakao session; returns this so calls can be chained.
        this.kakaoLoginButton = kakaoLoginButton;
        return this;
    }

    /**
     * 로그인 기능 선택. 로그인할 SNS를 선택하세요.
     */
    public void login(LoginType loginType, LoginCompleteListener listener) {
        // All provider callbacks are built before the listener is assigned and a provider is
        // started. The Google helper is created on every call whatever the type, so
        // onActivityResult has a helper from the first login() on.
        googleLogin = new GoogleLoginHelper(activity, new GoogleLoginHelper.GoogleLoginCallback() {
            @Override
            public void onLoginGoogle(String id, String email, String name) {
                // Clears the flag and any progress dialog first. An empty id shows only a failure
                // toast and never calls the listener.
                loginInProgress = false;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    progressDialog = null;
                }

                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(activity, "구글 인증을 실패하였습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // 구글 로그인 완료
                    Toast.makeText(activity, "구글 인증이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                    // A null listener when the result arrives throws instead of dropping the
                    // result.
                    if (loginListener == null) {
                        throw new IllegalStateException("OnSNSLoginCompleteListener가 정의되지 않았습니다.");
                    }
                    loginListener.onLoginComplete(activity, LoginType.google, name, id, email);
                }
            }
        });

        // When Facebook is unavailable, facebookLogin keeps its previous value; the facebook case
        // checks availability again before calling login() on it.
        if (isLoginable(LoginType.facebook)) {
            facebookLogin = new FacebookLikeLauncher(activity);
            facebookLogin.setLoginCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    loginInProgress = false;
                    // A success that arrives while a request is pending is ignored. graphRequest
                    // is cleared on every exit of onCompleted, so later logins can proceed.
                    if (graphRequest != null) return;
                    // 페이스북 로그인 완료
                    Bundle parameters = new Bundle();
                    // Limits the /me response to these three fields. A missing field becomes ""
                    // through optString, so only an empty id is treated as failure.
                    parameters.putString("fields", "id,name,email");
                    graphRequest = new GraphRequest(loginResult.getAccessToken(), "/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response == null) {
                                Toast.makeText(activity, "페이스북 인증을 실패하였습니다.\n잠시 후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                graphRequest = null;
                                return;
                            }
                            JSONObject responseJSONObject = response.getJSONObject();
                            if (responseJSONObject == null) {
                                Toast.makeText(activity, "페이스북 인증을 실패하였습니다.\n잠시 후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            } else {
                                String id = responseJSONObject.optString("id", "");
                                String name = responseJSONObject.optString("name", "");
                                String email = responseJSONObject.optString("email", "");
                                if (TextUtils.isEmpty(id)) {
                                    Toast.makeText(activity, "페이스북 인증을 실패하였습니다.\n[페이스북 아이디를 가져올 수 없습니다.]", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "페이스북 인증이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                                    if (loginListener == null) {
                                        throw new IllegalStateException("OnSNSLoginCompleteListener가 정의되지 않았습니다.");
                                    }
                                    loginListener.onLoginComplete(activity, LoginType.facebook, name, id, email);
                                }
                            }
                            // Cleared after both the null-JSON path and the parsed path, so a
                            // finished request never blocks the next success.
                            graphRequest = null;
                        }
                    });
                    graphRequest.executeAsync();
                }

                @Override
                public void onCancel() {
                    loginInProgress = false;
                    Toast.makeText(activity, "페이스북 인증이 취소되었습니다.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException exception) {
                    loginInProgress = false;
                    // If building the detailed message throws (for example, a null exception), a
                    // toast without the detail is shown instead.
                    try {
                        Toast.makeText(activity, "페이스북 인증 중 에러가 발생하였습니다.\n" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "페이스북 인증 중 에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // After an error, a current Facebook access token is cleared through a logout.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            });
        }

        // 네이버 로그인
        naverLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                // Runs after the Naver login activity returns. On success the profile is requested
                // as XML on a background task, and onPostExecute parses it on the UI thread.
                loginInProgress = false;
                if (!success) {
                    Toast.makeText(activity, "네이버 인증 실패. 재시도 해주세요", Toast.LENGTH_SHORT).show();
                } else {
                    HaUtils.parallelExecuteAsyncTask(new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String url = "https://apis.naver.com/nidlogin/nid/getUserProfile.xml";
                            // naverOAuthLogin is assigned in the naver case before the login
                            // activity starts, so it is set by the time this runs off the main
                            // thread.
                            String accessToken = naverOAuthLogin.getAccessToken(activity);
                            return naverOAuthLogin.requestApi(activity, accessToken, url);
                        }

                        @Override
                        protected void onPostExecute(String content) {
                            super.onPostExecute(content);
                            // A null or empty response body counts as a failed login and the
                            // listener is not called.
                            if (TextUtils.isEmpty(content)) {
                                Toast.makeText(activity, "네이버 인증 실패. 다시 시도 해주세요", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                                    // Entity references are left unexpanded while the profile XML
                                    // is parsed.
                                    factory.setExpandEntityReferences(false);
                                    DocumentBuilder builder = factory.newDocumentBuilder();
                                    Document document = builder.parse(new InputSource(new StringReader(content)));
                                    // Reads the first <response> element. With naverOld() the id
                                    // becomes the enc_id text, so the listener receives enc_id in
                                    // place of id, while nickname is passed as the name.
                                    Element response = (Element) document.getElementsByTagName("response").item(0);
                                    String id = response.getElementsByTagName("id").item(0).getTextContent();
                                    if (useEncodedNaverId) {
                                        id = response.getElementsByTagName("enc_id").item(0).getTextContent();
                                    }
                                    String name = response.getElementsByTagName("nickname").item(0).getTextContent();
                                    String email = response.getElementsByTagName("email").item(0).getTextContent();
                                    if (TextUtils.isEmpty(id)) {
                                        Toast.makeText(activity, "네이버 인증을 실패하였습니다.\n[네이버 아이디를 가져올 수 없습니다.]", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, "네이버 인증이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                                        if (loginListener == null) {
                                            throw new IllegalStateException("OnSNSLoginCompleteListener가 정의되지 않았습니다.");
                                        }
                                        loginListener.onLoginComplete(activity, LoginType.naver, name, id, email);
                                    }
                                    // Logs out of Naver after the profile is read, whether or not
                                    // an id was found. A parse error, a missing element or the
                                    // null-listener exception above is caught and only printed,
                                    // and then the logout is skipped.
                                    if (naverOAuthLogin != null) {
                                        naverOAuthLogin.logout(activity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        };

        // 카카오 로그인
        if (isLoginable(LoginType.kakao)) {
            // Removes the previous callback before a new one is added. checkAndImplicitOpen may
            // open a session from a stored token, and that calls onSessionOpened.
            if (kakaoSessionCallback != null) {
                Session.getCurrentSession().removeCallback(kakaoSessionCallback);
                kakaoSessionCallback = null;
            }
            kakaoSessionCallback = new KakaoSessionCallback();
            if (Session.getCurrentSession() != null) {
                Session.getCurrentSession().addCallback(kakaoSessionCallback);
                Session.getCurrentSession().checkAndImplicitOpen();
            }
        }

        // 로그인 기능 선택
        loginListener = listener;
        switch (loginType) {
            case naver:
                // A missing Naver configuration throws, whereas an unavailable Facebook only shows
                // a toast.
                if (!isLoginable(LoginType.naver)) {
                    throw new IllegalArgumentException("meta-data에 naver_client_id 와 naver_client_secret을 정의해주세요.");
                }
                loginInProgress = true;
                naverOAuthLogin = OAuthLogin.getInstance();
                String naverId = HaUtils.getMetaData(activity, "naver_client_id");
                String naverSecret = HaUtils.getMetaData(activity, "naver_client_secret");
                // Initialises the SDK with the manifest id, secret and app name, then opens the
                // Naver login activity; its outcome reaches naverLoginHandler.
                naverOAuthLogin.init(activity, naverId, naverSecret, HaUtils.getAppName(activity));
                naverOAuthLogin.startOauthLoginActivity(activity, naverLoginHandler);
                break;
            case facebook:
                if (!isLoginable(LoginType.facebook)) {
                    Toast.makeText(activity, "페이스북 로그인 기능을 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    loginInProgress = true;
                    facebookLogin.login();
                }
                break;
            case kakao:
                // Both checks throw, so the flag is only raised once Kakao can actually start.
                if (kakaoLoginButton == null) {
                    throw new IllegalArgumentException("SocialLoginManager.kakao(LoginButton kakaoLoginButton) " +
                            "메소드를 사용하여 로그인 버튼을 정의해주세요.");
                }
                if (!HungryAppSdk.isKakaoInit) {
                    throw new IllegalStateException("카카오 로그인 기능을 사용하려면 Manifest에 " +
                            "<meta-data" +
                            "    android:name=\"com.kakao.sdk.AppKey\"" +
                            "    android:value=\"@string/kakao_app_key\" /> 를 추가해주세요.");
                }
                loginInProgress = true;
                // The click is posted rather than performed directly, so it runs on the handler's
                // thread after login() returns. The button starts the Kakao login, and its outcome
                // reaches KakaoSessionCallback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        kakaoLoginButton.performClick();
                    }
                });
                break;
            case google:
                // Unlike the other providers, this path leaves loginInProgress unchanged.
                googleLogin.login();
                break;
        }
    }

    /**
     * 웹뷰 로그인. 파라미터를 포함한 로그인 URL을 만들어 로딩합니다.
     */
    public void loginInWebView(LoginType loginType, final WebView webView, final String loginUrl) {
        // Same as the four-argument form with no WebLoginCompleteListener, so the default URL is
        // always loaded.
        loginInWebView(loginType, webView, loginUrl, null);
    }

    /**
     * Starts a normal login whose listener turns the result into query parameters on loginUrl and
     * navigates the WebView there through JavaScript.
     */
    public void loginInWebView(LoginType loginType, final WebView webView, final String loginUrl, final WebLoginCompleteListener webLoginListener) {
        login(loginType, new LoginCompleteListener() {
            @Override
            public void onLoginComplete(Context context, LoginType type, String name, String id, String email) {
                // Does nothing if the Activity is already finishing when the result arrives.
                if (activity.isFinishing()) return;
                if (webView == null) {
                    Toast.makeText(activity, "로그인 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty or null values become "", so every query parameter gets a value.
                if (TextUtils.isEmpty(name)) name = "";
                if (TextUtils.isEmpty(id)) id = "";
                if (TextUtils.isEmpty(email)) email = "";
                // Returning true hands control to the caller, and no URL is built or loaded.
                if (webLoginListener != null) {
                    if (webLoginListener.onWebLoginComplete(context, loginUrl, type, name, id, email)) return;
                }
                String newUrl = loginUrl;

                Uri.Builder uriBuilder = new Uri.Builder();
                if (webParamNames == null || webParamNames.length == 0) {
                    webParamNames = new String[]{"sns", "social"};
                }
                // Each prefix adds four parameters. With {"sns", "social"}, Kakao, id 123 and no
                // email, this gives
                // sns_type=kakao&sns_name=…&sns_id=123&sns_email=&social_type=kakao and the same
                // four again.
                for (String paramName : webParamNames) {
                    uriBuilder.appendQueryParameter(paramName + "_type", type == null ? "" : type.toString());
                    uriBuilder.appendQueryParameter(paramName + "_name", name);
                    uriBuilder.appendQueryParameter(paramName + "_id", id);
                    uriBuilder.appendQueryParameter(paramName + "_email", email);
                }
                if (loginUrl != null) {
                    // An existing query decides the separator: "/login?a=1" becomes
                    // "/login?a=1&sns_type=…", and "/login" becomes "/login?sns_type=…".
                    newUrl = loginUrl.contains("?") ? (loginUrl + "&") : (loginUrl + "?");
                    // 자바스크립트 문자열 안에 들어가므로 작은따옴표도 인코딩
                    newUrl += uriBuilder.build().getEncodedQuery().replace("'", "%27");
                } else {
                    // A null loginUrl loads nothing, even though the web listener has already been
                    // called.
                    return;
                }

                // location.replace swaps the current page for the new URL without adding a
                // session-history entry.
                webView.loadUrl("javascript:location.replace('" + newUrl + "');");
            }
        });
    }

    /**
     * 로그인 콜백
     *
     * @param context
     * @param type    로그인 종류
     * @param name    이름
     * @param id      아이디 / 계정
     * @param email   이메일
     */
    public interface LoginCompleteListener {
        /**
         * Called only after the provider returned a non-empty id. For Kakao, a missing name or
         * email is replaced with "".
         */
        void onLoginComplete(Context context, LoginType type, String name, String id, String email);
    }

    /**
     * 웹뷰 파라미터를 커스터마이징한 뒤 추가적으로 작업할 로그인 콜백
     *
     * @param context
     * @param loginUrl 웹뷰 로그인 시 사용하는 url
     * @param type     로그인 종류
     * @param name     이름
     * @param id       아이디 / 계정
     * @param email    이메일
     * @return true 반환 시 뒷처리 안함. 새롭게 loadUrl을 하거나 직접 처리.
     */
    public interface WebLoginCompleteListener {
        /**
         * Returning true skips the default parameter building and loadUrl.
         */
        boolean onWebLoginComplete(Context context, String loginUrl, LoginType type, String name, String id, String email);
    }

    /**
     * Registered on the Kakao session by login(). Opening the session fetches the profile, and an
     * open failure ends the attempt.
     */
    final class KakaoSessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            // Requests only the nickname and account email properties, and clears the flag before
            // the profile request returns.
            loginInProgress = false;
            List<String> keys = new ArrayList<String>();
            keys.add("properties.nickname");
            keys.add("kakao_account.email");
            UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    super.onFailure(errorResult);
                    String message = "카카오톡 인증을 실패하였습니다";
                    if (errorResult != null) message += "\n" + errorResult.getErrorMessage();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    String message = "카카오톡 인증을 실패하였습니다";
                    if (errorResult != null) message += "\n" + errorResult.getErrorMessage();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(MeV2Response response) {
                    if (response == null) {
                        Toast.makeText(activity, "카카오톡 인증을 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        // 카카오 로그인 완료
                        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
                            public void onCompleteLogout() {
                            }
                        });
                        String name = response.getNickname();
                        // The numeric id is turned into a string, for example 12345 becomes
                        // "12345", so it is never empty here.
                        String id = response.getId() + "";
                        String email = response.getKakaoAccount().getEmail();
                        if (TextUtils.isEmpty(name)) name = "";
                        if (TextUtils.isEmpty(email)) email = "";
                        if (loginListener == null) {
                            throw new IllegalStateException("OnSNSLoginCompleteListener가 정의되지 않았습니다.");
                        }
                        loginListener.onLoginComplete(activity, LoginType.kakao, name, id, email);
                    }
                }
            });
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // Clears the flag and shows a toast, then prints the exception, or logs a fixed
            // message when the exception is null.
            loginInProgress = false;
            Toast.makeText(activity, "카카오톡 인증을 실패하였습니다", Toast.LENGTH_SHORT).show();
            if (exception != null) {
                exception.printStackTrace();
            } else {
                DebugLog.e("onSessionOpenFailed");
            }
        }
    }

    /**
     * 로그인 종류
     */
    public enum LoginType {
        /**
         * The constant names are what loginInWebView writes as the *_type value, for example
         * "kakao".
         */
        google, facebook, naver, kakao
    }

    /**
     * 네이버 로그인 시 id 대신 enc_id를 사용합니다.
     */
    public SocialLoginManager naverOld() {
        // Only changes which id Naver results report; the other providers are unaffected.
        useEncodedNaverId = true;
        return this;
    }

    /**
     * 웹뷰 로그인 시 url 파라미터에 붙어서 전달될 로그인 정보의 키값을 설정합니다.
     * 예를들어 이름을 {"sns", "social"} 로 설정하고 SNS 종류를 kakao로 받았을 경우
     * https://...?sns_type=kakao&...&social_type=kakao 로 전달합니다.
     * --- 기본 값은 {"sns", "social"} ---
     *
     * @param names 이름
     */
    public SocialLoginManager webParamName(String... names) {
        // Stored as given. A null or empty array falls back to the defaults when a web login
        // completes.
        this.webParamNames = names;
        return this;
    }
}
