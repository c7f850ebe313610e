// Stand-in for the customer chat SDK's unread-count callback (loaded by name in ThirdChat.queryUnreadMessageNumber).
package com.elvator.chat.sdk.common.listener;

public interface QueryUnreadMessageListener {
  void queryUnreadMessageBack(int badge);
}
