// Stand-in for the customer chat SDK's init callback (loaded by name in ThirdChat.initConfig).
package com.elvator.chat.sdk.common.listener;

public interface SdkInitCallbackListener {
  void sdkInitCallback(int code, String msg);
}
