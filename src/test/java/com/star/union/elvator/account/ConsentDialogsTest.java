package com.star.union.elvator.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.star.union.elvator.R;
import com.star.union.elvator.UiRun;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.network.ErrorCode;
import com.star.union.network.entity.response.MDAResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentDialogsTest {
  private UiRun run;

  @Before
  public void start() throws Exception {
    run = new UiRun();
    // Reports left over from init are cleared, so report() sees only this test's.
    UiRun.game.reports.clear();
  }

  @Test
  public void agreeingOnTheServersPopupIsStoredToldAndReported() {
    Dialog dialog = openMDA(false);
    TextView text = dialog.findViewById(R.id.txt_service_detail);
    // The first link is the user terms and the second is the privacy policy.
    URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
    assertEquals("https://terms.example/user", links[0].getURL());
    assertEquals("https://terms.example/privacy", links[1].getURL());
    dialog.findViewById(R.id.txt_agree).performClick();
    assertFalse(dialog.isShowing());
    assertEquals("true", ElvaTorUtil.getDataFromSharedPreferences(run.activity, "enable_mda"));
    // mdaResponse(1, 1) means agreed on the first dialog. Agreeing on the second gives (1, 2), and
    // a final refusal on the first gives (2, 1).
    run.call("mdaResponse", 1, 1);
    JsonObject report = report();
    assertEquals("dma_auth", report.get("event").getAsString());
    assertEquals(1, report.getAsJsonObject("data").get("auth").getAsInt());
    assertEquals("DE", report.getAsJsonObject("data").get("country_code").getAsString());
  }

  @Test
  public void refusingGoesToTheSecondDialogOnlyWhenTheGameAsks() {
    // When the game asks for a second popup, refusing the first dialog opens SecondConfirmDialog
    // rather than ending the flow.
    Dialog first = openMDA(true);
    first.findViewById(R.id.txt_cancel).performClick();
    Dialog second = dialog(SecondConfirmDialog.class);
    TextView text = second.findViewById(R.id.txt_content);
    assertEquals(2, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
    second.findViewById(R.id.txt_agree).performClick();
    run.call("mdaResponse", 1, 2);
    assertEquals(1, report().getAsJsonObject("data").get("auth").getAsInt());

    UiRun.game.reports.clear();
    // Without a second popup, refusing is final: it is stored as false, told as (2, 1) and
    // reported with auth 0.
    openMDA(false).findViewById(R.id.txt_cancel).performClick();
    assertEquals("false", ElvaTorUtil.getDataFromSharedPreferences(run.activity, "enable_mda"));
    run.call("mdaResponse", 2, 1);
    assertEquals(0, report().getAsJsonObject("data").get("auth").getAsInt());
  }

  /** As StarUnityActivity.openMDA: the server's answer decides whether the first dialog shows. */
  private Dialog openMDA(boolean secondPopup) {
    run.sdk.setStartTime(System.currentTimeMillis());
    run.sdk.setUserProtocol("https://terms.example/user");
    run.sdk.setNeedSecondaryPopup(secondPopup);
    run.sdk.setPrivateProtocol("https://terms.example/privacy");
    // The reset stops dialog() from finding the dialog of an earlier call.
    ShadowDialog.reset();
    run.sdk.getMDAInfo(wrapper -> {
      MDAResponse answer = (MDAResponse) wrapper.getObject();
      // The first dialog shows only on a successful answer that asks for the popup.
      if (wrapper.getCode() == ErrorCode.Server.SUCCESS.code && answer.isPopup()) {
        TermServiceDialog dialog = new TermServiceDialog(run.activity);
        dialog.setMDAResponse(answer);
        dialog.show();
      }
    });
    return dialog(TermServiceDialog.class);
  }

  private static Dialog dialog(Class<? extends Dialog> kind) {
    // Waits until the latest dialog is of that class and showing.
    return UiRun.until(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
        ? ShadowDialog.getLatestDialog() : null, kind.getSimpleName());
  }

  private static JsonObject report() {
    return UiRun.until(() -> UiRun.game.reports.isEmpty() ? null : UiRun.game.reports.get(0), "report");
  }
}
