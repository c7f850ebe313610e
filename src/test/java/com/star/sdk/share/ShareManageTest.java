package com.star.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import com.star.union.elvator.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import standin.SignInScreen;

@RunWith(RobolectricTestRunner.class)
public class ShareManageTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final List<String> results = new ArrayList<>();

  @Before
  public void freshManager() throws Exception {
    Field manage = ShareManage.class.getDeclaredField("manage");
    manage.setAccessible(true);
    manage.set(null, null);
  }

  /** As StarUnityActivity.share(list, type, path, tag): init with the activity, then share. */
  private void share(String channels, int type, String path, String tag) {
    ShareManage.getInstance().init(activity);
    ShareManage.getInstance().share(Arrays.asList(channels.split(",")), type, path, tag, (code, msg) -> results.add(code + ":" + msg));
  }

  /** As StarUnityActivity.onActivityResult: the screen the share started answers. */
  private Intent answer(int resultCode, Intent data) {
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    ShareManage.getInstance().onActivityResult(started.requestCode, resultCode, data);
    return started.intent;
  }

  @Test
  public void oneChannelSharesAtOnceAndFacebookReportsThePost() {
    share("facebook", 2, "https://game.example/event", "#elvator");
    Intent screen = shadowOf(activity).peekNextStartedActivityForResult().intent;
    SignInScreen done = Robolectric.buildActivity(SignInScreen.class, screen).create().get();
    answer(shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    assertEquals(Arrays.asList("0:null"), results);
  }

  @Test
  public void severalChannelsOpenThePickerAndThePickedAppGetsTheShare() {
    PackageInfo vk = new PackageInfo();
    vk.packageName = "com.vkontakte.android";
    shadowOf(activity.getPackageManager()).installPackage(vk);
    share("vk,twitter", 2, "https://game.example/event", "Join me");
    Dialog picker = ShadowDialog.getLatestDialog();
    assertEquals(View.GONE, picker.findViewById(R.id.img_facebook).getVisibility());
    assertEquals(View.VISIBLE, picker.findViewById(R.id.img_twitter).getVisibility());
    picker.findViewById(R.id.img_twitter).performClick();
    assertEquals(Arrays.asList("-4:未安装指定APP"), results);

    picker.findViewById(R.id.img_vk).performClick();
    assertFalse(picker.isShowing());
    Intent send = answer(Activity.RESULT_OK, null).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.vkontakte.android", send.getPackage());
    assertEquals("Join me    https://game.example/event", send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("-1:null", results.get(1));
  }
}
