// Stand-in for the Facebook SDK's ShareDialog: opens the stand-in share screen and reports its result to the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import standin.SignInScreen;

public class ShareDialog {
    /** The request code of the share screen; FaceBookShare forwards only this one to its CallbackManager. */
    private static final int REQUEST_CODE = 64207;
    private static final String FACEBOOK_APP = "com.facebook.katana";

    public enum Mode {
        /**
         * The real enum also has NATIVE, WEB and FEED.
         */
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        if (callbackManager == null) {
            throw new FacebookException("No CallbackManager given");
        }
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String outcome = data == null ? null : data.getStringExtra(SignInScreen.OUTCOME);
            if (SignInScreen.FAILED.equals(outcome)) {
                callback.onError(new FacebookException(data.getStringExtra(SignInScreen.ERROR)));
            } else if (resultCode == Activity.RESULT_OK && SignInScreen.OK.equals(outcome)) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    /** A link can always be shared (in the web dialog); photos, videos and media need the Facebook app installed. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (ShareLinkContent.class.equals(contentType)) {
            return true;
        }
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean canShow(ShareContent content) {
        return canShow(content.getClass());
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        // Content and mode are ignored here, unlike the real dialog.
        activity.startActivityForResult(SignInScreen.request(activity, "facebook-share"), REQUEST_CODE);
    }
}
