package com.star.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import com.star.sdk.share.bean.ShareMediaBean;
import com.star.union.elvator.R;
import java.io.File;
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
import org.robolectric.util.ReflectionHelpers;
import standin.SignInScreen;

@RunWith(RobolectricTestRunner.class)
public class ShareManageTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final List<String> results = new ArrayList<>();

  @Before
  public void freshManager() throws Exception {
    // The ShareManage singleton is cleared so each test inits it with its own activity.
    Field manage = ShareManage.class.getDeclaredField("manage");
    manage.setAccessible(true);
    manage.set(null, null);
  }

  /** As StarUnityActivity.share(list, type, path, tag): init with the activity, then share. */
  private void share(String channels, int type, String path, String tag) {
    ShareManage.getInstance().init(activity);
    // Each callback is kept as "code:msg", for example "0:null".
    ShareManage.getInstance().share(Arrays.asList(channels.split(",")), type, path, tag, (code, msg) -> results.add(code + ":" + msg));
  }

  private void install(String packageName) {
    PackageInfo app = new PackageInfo();
    app.packageName = packageName;
    shadowOf(activity.getPackageManager()).installPackage(app);
  }

  /** As StarUnityActivity.onActivityResult: the screen the share started answers. */
  private Intent answer(int resultCode, Intent data) {
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    ShareManage.getInstance().onActivityResult(started.requestCode, resultCode, data);
    return started.intent;
  }

  /** The stand-in Facebook share screen answers the share it was started for. */
  private void facebookAnswers() {
    // Peek, not get, so that answer() can still take this request.
    Intent screen = shadowOf(activity).peekNextStartedActivityForResult().intent;
    // The screen is built from the exact intent the SDK started, so its result belongs to that
    // request.
    SignInScreen done = Robolectric.buildActivity(SignInScreen.class, screen).create().get();
    answer(shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
  }

  @Test
  public void oneChannelSharesAtOnceAndFacebookReportsThePost() {
    // A single channel opens its share screen at once, with no picker.
    share("facebook", 2, "https://game.example/event", "#elvator");
    facebookAnswers();
    assertEquals(Arrays.asList("0:null"), results);
  }

  @Test
  public void facebookMediaShareReportsThePost() {
    install("com.facebook.katana");
    ShareManage.getInstance().init(activity);
    ShareManage.getInstance().faceShareMedia(Arrays.asList(new ShareMediaBean(0, "/sdcard/a.png")), "#elvator",
        (code, msg) -> results.add(code + ":" + msg));
    facebookAnswers();
    assertEquals(Arrays.asList("0:null"), results);
  }

  /** As after a rotation: StarUnityActivity inits again with its new activity before it shares. */
  @Test
  public void aRecreatedActivityOpensTheShareScreens() {
    // The first share binds the original activity. After init with the recreated one, both the
    // picker and the Facebook screen must use the new activity.
    share("vk,twitter", 2, "https://game.example/event", "Join me");
    Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
    ShareManage.getInstance().init(recreated);
    ShareManage.getInstance().share(Arrays.asList("vk", "twitter"), 2, "https://game.example/event", "Join me", null);
    // The dialog's context wraps the activity, so its base context is compared.
    assertEquals(recreated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    ShareManage.getInstance().share(Arrays.asList("facebook"), 2, "https://game.example/event", "#elvator", null);
    assertNotNull(shadowOf(recreated).getNextStartedActivityForResult());
  }

  /** On API 23 and lower the image goes as a plain file Uri, which the resolver has no type for. */
  @Test
  public void imageShareOnOldDevicesKeepsTheImageType() throws Exception {
    File image = new File(activity.getCacheDir(), "shot.png");
    image.createNewFile();
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is forced to 23 only around the share call and restored in finally, so later tests
    // see the real level.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
    try {
      share("system", 0, image.getPath(), "My score");
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    // The chooser carries the send intent in EXTRA_INTENT.
    Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/*", send.getType());
  }

  @Test
  public void severalChannelsOpenThePickerAndThePickedAppGetsTheShare() {
    // Only VK is installed. Twitter still shows in the picker, and picking it fails with -4 while
    // the picker stays open.
    install("com.vkontakte.android");
    share("vk,twitter", 2, "https://game.example/event", "Join me");
    Dialog picker = ShadowDialog.getLatestDialog();
    // Facebook is hidden because it is not among the requested channels.
    assertEquals(View.GONE, picker.findViewById(R.id.img_facebook).getVisibility());
    assertEquals(View.VISIBLE, picker.findViewById(R.id.img_twitter).getVisibility());
    picker.findViewById(R.id.img_twitter).performClick();
    assertEquals(Arrays.asList("-4:未安装指定APP"), results);

    picker.findViewById(R.id.img_vk).performClick();
    assertFalse(picker.isShowing());
    Intent send = answer(Activity.RESULT_OK, null).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.vkontakte.android", send.getPackage());
    // The shared text is the tag, four spaces, then the link.
    assertEquals("Join me    https://game.example/event", send.getStringExtra(Intent.EXTRA_TEXT));
    // With RESULT_OK and no data, the VK share reports -1.
    assertEquals("-1:null", results.get(1));
  }
}
