package com.star.union.elvator.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.gson.JsonObject;
import com.star.union.elvator.UiRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  @Test
  public void theServersShareLinkOpensInTheChooser() throws Exception {
    UiRun run = new UiRun();
    run.sdk.buildAccount(false);
    run.call("loginSuccess");
    Share.shareText(run.activity, 7, "s1", "r9");
    Intent chooser = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivity(), "chooser");
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    String url = send.getStringExtra(Intent.EXTRA_TEXT);
    JsonObject asked = UiRun.game.shareLinks.get(url.substring(url.lastIndexOf('/') + 1));
    assertEquals(7, asked.get("activity_id").getAsInt());
    assertEquals("r9", asked.get("role_id").getAsString());
  }
}
