/*
 * Runs Facebook login, like and share flows for one Activity. Each constructor call becomes the
 * static instance, so the host's onActivityResult can pass results to the static onActivityResult:
 * the Facebook CallbackManager handles its own requests first, and a result for
 * REQUEST_CODE_FACEBOOK_LIKE from HaFacebookLikeActivity is mapped to the FacebookLikeListener set
 * by showFacebookLikeActivity. Login, share and the deprecated like dialog report through
 * callbacks registered on the same CallbackManager, so each of them also needs the host to forward
 * its activity results.
 */
package com.ha.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ha.activity.HaFacebookLikeActivity;
import com.ha.util.UrlParams;

import java.util.Arrays;

public final class FacebookLikeLauncher {

    Activity activity;
    private CallbackManager callbackManager;

    public FacebookLikeLauncher(Activity activity) {
        this.activity = activity;
        // This one manager gets the login, like-dialog and share callbacks, so forwarding results
        // once reaches all of them.
        this.callbackManager = CallbackManager.Factory.create();

        // Only the latest launcher gets results; an earlier one stops receiving them once a new
        // one is built.
        instance = this;
    }

    /**
     * Set only by showFacebookLikeActivity; the like-activity result path calls it without a null
     * check, so it must be set before that result arrives.
     */
    private FacebookLikeListener resultListener;

    // FragmentActivity takes request codes of 16 bits only.
    public static final int REQUEST_CODE_FACEBOOK_LIKE = 59314;

    /**
     * RESULT_CANCELED and RESULT_OK have the same values as Activity's own constants;
     * RESULT_HAD_LIKED and RESULT_FAILED are extra codes handled in onActivityResult.
     */
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;
    public static final int RESULT_HAD_LIKED = 1;
    public static final int RESULT_FAILED = 2;

    public interface FacebookLikeListener {
        void onSuccessed(Context context, boolean hadLike);
        void onFailed(Context context);
        void onCanceled(Context context);
    }

    /**
     * Returns true when the result was handled here, either by the CallbackManager or as a
     * like-activity result, and false when no launcher exists or the request code belongs to
     * something else.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance == null) {
            return false;
        }

        if (instance.callbackManager != null) {
            if (instance.callbackManager.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }

        switch (requestCode) {
            case REQUEST_CODE_FACEBOOK_LIKE:
                // RESULT_OK maps to onSuccessed(false) and RESULT_HAD_LIKED to onSuccessed(true);
                // any unknown code, such as RESULT_CANCELED (0), goes to onCanceled.
                if (resultCode != RESULT_OK) {
                    switch (resultCode) {
                        case RESULT_HAD_LIKED:
                            instance.resultListener.onSuccessed(instance.activity, true);
                            break;

                        case RESULT_FAILED:
                            instance.resultListener.onFailed(instance.activity);
                            break;

                        default:
                            instance.resultListener.onCanceled(instance.activity);
                            break;
                    }
                } else {
                    instance.resultListener.onSuccessed(instance.activity, false);
                }

                return true;
        }

        return false;
    }


    private static FacebookLikeLauncher instance;

    /**
     * Asks for the public_profile and email read permissions; the result goes to the callback
     * given to setLoginCallback, once onActivityResult has been forwarded.
     */
    public final void login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public final void setLoginCallback(FacebookCallback<LoginResult> loginCallback) {
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    /**
     * The listener is stored before starting the activity so that the later onActivityResult can
     * reach it.
     */
    public final void showFacebookLikeActivity(UrlParams urlParams, FacebookLikeListener listener) {
        this.resultListener = listener;
        HaFacebookLikeActivity.start(activity, urlParams);
    }
    public final void showFacebookLikeActivity(String likeUrl, FacebookLikeListener listener) {
        this.resultListener = listener;
        HaFacebookLikeActivity.start(activity, likeUrl);
    }

    @Deprecated
    public interface LikeCallback {
        void onSuccess(Context context, boolean hadLike);
        void onFail(Context context);
        void onCancel(Context context);
        void onError(Context context, FacebookException error);
    }

    /**
     * Same as the three-argument form with toasts shown.
     */
    @Deprecated
    public final void showFacebookLikeDialog(String likeUrl, LikeCallback callback) {
        showFacebookLikeDialog(likeUrl, callback, true);
    }

    @Deprecated
    public final void showFacebookLikeDialog(String likeUrl, final LikeCallback callback, final boolean showToast) {
        LikeDialog likeDialog = new LikeDialog(activity);

        // A result with no data counts as a failure; a result whose object_is_liked is false still
        // goes to onSuccess, with hadLike false, after the "cancelled" toast.
        likeDialog.registerCallback(callbackManager, new FacebookCallback<LikeDialog.Result>() {
            @Override
            public void onSuccess(LikeDialog.Result result) {
                if (result == null) {
                    showFailedToast();
                    return;
                }

                if (result.getData() == null) {
                    showFailedToast();
                    return;
                }

                boolean objectIsLiked = result.getData().getBoolean("object_is_liked");
                if (!objectIsLiked) {
                    if (showToast) {
                        Toast.makeText(activity, "'좋아요'가 취소되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                if (callback != null) {
                    callback.onSuccess(activity, objectIsLiked);
                }
            }

            // Shows the failure toast when toasts are on, and always calls onFail when a callback
            // exists.
            private void showFailedToast() {
                if (showToast) {
                    Toast.makeText(activity, "'좋아요'를 실패했습니다.", Toast.LENGTH_SHORT).show();
                }

                if (callback != null) {
                    callback.onFail(activity);
                }
            }

            @Override
            public void onCancel() {
                if (showToast) Toast.makeText(activity, "'좋아요'가 취소되었습니다.", Toast.LENGTH_SHORT).show();

                if (callback != null) {
                    callback.onCancel(activity);
                }
            }

            @Override
            public void onError(FacebookException e) {
                // If building the toast with the error's message throws, a plain error toast is
                // shown instead, and onError is still called afterwards.
                try {
                    if (showToast) {
                        Toast.makeText(activity,
                                "'좋아요' 중 오류가 발생했습니다.\n" + e.getLocalizedMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                    e.printStackTrace();
                } catch (Exception ignored) {
                    if (showToast) {
                        Toast.makeText(activity, "'좋아요' 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                if (callback != null) {
                    callback.onError(activity, e);
                }
            }
        });

        // The like URL is used directly as the object id of the like content.
        LikeContent likeContent = new LikeContent.Builder()
                .setObjectId(likeUrl)
                .build();

        likeDialog.show(likeContent);
    }

    public final void showFacebookShareDialog(String contentTitle, String contentUrl, FacebookCallback<Sharer.Result> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // Data errors in the share content are reported as failures through the callback instead
        // of being passed over.
        shareDialog.setShouldFailOnDataError(true);

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setContentTitle(contentTitle)
                .build();
        shareDialog.registerCallback(callbackManager, callback);
        shareDialog.show(content);
    }
}
