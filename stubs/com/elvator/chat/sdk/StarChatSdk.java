// Stand-in for the customer chat SDK (reflected by ThirdChat): init result via the listener, unread count of its own.
package com.elvator.chat.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener;
import com.elvator.chat.sdk.common.listener.SdkInitCallbackListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StarChatSdk {
  public static final int INIT_OK = 20000;
  public static final int INIT_NO_KEY = 10001;
  public static final int INIT_NO_APPLICATION = 10002;
  private static final String TAG = "StarChatSdk";
  // ThirdChat makes a new StarChatSdk for every call, so the SDK's state is one shared instance.
  private static final StarChatSdk API = new StarChatSdk();

  private Application application;
  private boolean initialised;
  private String[] userInfo;
  private String firebaseToken;
  private int unread;
  private final List<String> opened = new ArrayList<>();

  public StarChatSdk() {}

  public StarChatSdk getSdkApi() {
    return API;
  }

  public void initApplication(Application application) {
    synchronized (API) {
      API.application = application;
    }
  }

  /** Needs the application (given, or the activity's) and both keys; the result goes to {@code listener} on the
   * main thread. */
  public void initConfig(Activity activity, int channelId, String appKey, String appKeycode,
      SdkInitCallbackListener listener) {
    int code;
    String msg;
    synchronized (API) {
      if (API.application == null && activity != null) {
        API.application = activity.getApplication();
      }
      if (API.application == null) {
        API.initialised = false;
        code = INIT_NO_APPLICATION;
        msg = "no application: call initApplication or pass an activity";
      } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appKeycode)) {
        API.initialised = false;
        code = INIT_NO_KEY;
        msg = "appKey and appKeycode are required";
      } else {
        API.initialised = true;
        code = INIT_OK;
        msg = "ok";
      }
    }
    if (listener != null) {
      new Handler(Looper.getMainLooper()).post(() -> listener.sdkInitCallback(code, msg));
    }
  }

  public void updateUserInfo(String appId, String accountId, String cpAccountId, String roleId, String serverId,
      String serverName, String channelRoleId) {
    synchronized (API) {
      API.userInfo = new String[] {appId, accountId, cpAccountId, roleId, serverId, serverName, channelRoleId};
    }
  }

  public void setFireBaseToken(String token) {
    synchronized (API) {
      API.firebaseToken = token;
    }
  }

  /** Opens the conversation at {@code entry}: the unread count goes back to 0. */
  public void jumpToEntry(String entry) {
    open("entry:" + entry);
  }

  /** Opens the conversation for {@code customer}: the unread count goes back to 0. */
  public void loginCustomer(String customer) {
    open("conversation:" + customer);
  }

  public void openFAQ() {
    synchronized (API) {
      if (requireInit("openFAQ")) {
        API.opened.add("faq");
      }
    }
  }

  /** The unread count goes to {@code listener} on the main thread. */
  public void queryUnreadMessageNumber(QueryUnreadMessageListener listener) {
    int badge;
    synchronized (API) {
      badge = API.unread;
    }
    if (listener != null) {
      new Handler(Looper.getMainLooper()).post(() -> listener.queryUnreadMessageBack(badge));
    }
  }

  public void onDestroy() {
    synchronized (API) {
      API.opened.add("closed");
    }
  }

  private static void open(String page) {
    synchronized (API) {
      if (requireInit(page)) {
        API.opened.add(page);
        API.unread = 0;
      }
    }
  }

  private static boolean requireInit(String what) {
    if (!API.initialised) {
      Log.w(TAG, what + " before a successful initConfig: ignored");
    }
    return API.initialised;
  }

  /** Hook for a run or test: a message from the support side arrives; the unread count goes up by one. */
  public static void handInMessage(String text) {
    synchronized (API) {
      API.unread++;
      Log.d(TAG, "message " + API.unread + " unread: " + text);
    }
  }

  /** Hook for a run or test: the pages opened so far ("entry:..", "conversation:..", "faq", "closed"). */
  public static List<String> openedPages() {
    synchronized (API) {
      return Collections.unmodifiableList(new ArrayList<>(API.opened));
    }
  }

  /** Hook for a run or test: the user info last given ({appId, accountId, cpAccountId, roleId, serverId, serverName,
   * channelRoleId}) and the FCM token, or nulls. */
  public static String[] userInfo() {
    synchronized (API) {
      return API.userInfo == null ? null : API.userInfo.clone();
    }
  }

  public static String firebaseToken() {
    synchronized (API) {
      return API.firebaseToken;
    }
  }

  /** Hook for a run or test: back to the state before initApplication. */
  public static void reset() {
    synchronized (API) {
      API.application = null;
      API.initialised = false;
      API.userInfo = null;
      API.firebaseToken = null;
      API.unread = 0;
      API.opened.clear();
    }
  }
}
