package com.seltarix.ta.soe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.elvator.imagepicker.SampleHeadActivity;
import com.elvator.imagepicker.crop.CropImageActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.star.union.elvator.ElvaTorApplication;
import com.star.union.elvator.UiRun;
import com.star.union.elvator.unity.AuthRealNameActivity;
import com.star.union.elvator.unity.QuestionActivity;
import com.star.union.starunion.R;
import com.star.union.starunion.scanner.app.ApplyPermissionActivity;
import com.star.union.starunion.scanner.app.QRResultActivity;
import com.star.union.starunion.scanner.app.QRScannerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What is reached through MainActivity as the start launches it (GameHost), the game's calls made by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
  /**
   * Messages go to the game object named here; events() and the substring(23) parsing depend on
   * "StarSDK".
   */
  private static final String SETUP =
      "setUnityGameObjectName StarSDK\nrequestDebug 1\nrequestCountryCode us\nrequestABServer Beta\nrequestInit 1001 3 false\n";
  private GameHost host;
  private MainActivity act;
  private Application app;

  @Before
  public void start() throws Exception {
    host = new GameHost();
    act = host.activity;
    app = RuntimeEnvironment.getApplication();
    // FileProvider keeps the roots it first saw in a static cache; this test's folders are its own.
    ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    // Rebuilt from the manifest's provider entry after the cache is cleared, so the roots are read
    // for this test's folders.
    Robolectric.buildContentProvider(FileProvider.class)
        .create(app.getPackageManager().resolveContentProvider(app.getPackageName() + ".fileprovider", 0));
  }

  /** event_name of every StarNativeBack message so far. */
  private static List<String> events() {
    List<String> names = new ArrayList<>();
    for (String m : GameHost.messages()) {
      // Only StarSDK.StarNativeBack messages count, and only the first event_name in each.
      Matcher e = Pattern.compile("\"event_name\":\"(\\w+)\"").matcher(m);
      if (m.startsWith("StarSDK.StarNativeBack ") && e.find()) names.add(e.group(1));
    }
    return names;
  }

  private static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  private static File picture(File file) throws Exception {
    Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.RED);
    // Paint defaults to black; the rectangle covers x 200 to 400, the right half.
    new Canvas(b).drawRect(200, 0, 400, 300, new Paint()); // right half black
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the red and black come back exact.
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** The application object, the Unity player shown, the keyboard-height provider started. */
  @Test
  public void appStartShowsThePlayer() throws Exception {
    assertTrue(app instanceof ElvaTorApplication);
    assertEquals(act, UnityPlayer.currentActivity);
    assertTrue(((KeyboardHeightProvider) field(act, "mKeyboardHeightProvider")).isShowing());
    assertTrue(act.getWindow().getDecorView().isShown());
  }

  /** Empty ids send nothing; the set-up calls then bring onInitSuccess. */
  @Test
  public void setUpCallsInitTheSdk() throws Exception {
    // The empty first id ('') keeps init from sending anything.
    host.run("setUnityGameObjectName StarSDK\nrequestInit '' 3 false");
    assertEquals(List.of(), GameHost.messages());
    host.run(SETUP);
    assertEquals(List.of("onInitSuccess"), events());
  }

  private static String qrCode(String scanNo) throws Exception {
    Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // The QR text is the scan number, AES-encrypted and Base64-encoded; the scan_no assertion
    // shows the app reads it back with this same key.
    aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("StzouLoTeSwj5854".getBytes(StandardCharsets.UTF_8), "AES"));
    return Base64.encodeToString(aes.doFinal(scanNo.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
  }

  /** qrCodeScan → camera permission → scanner decodes → result page → confirm → scan_code posted, page closed. */
  @Test
  public void qrScanAuthorisesTheLogin() throws Exception {
    host.run(SETUP + "requestLogin tourist");
    host.run("qrCodeScan 7 role-9 server-2");
    ApplyPermissionActivity ask =
        Robolectric.buildActivity(ApplyPermissionActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
        new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
    Camera.CameraInfo back = new Camera.CameraInfo();
    ShadowCamera.addCameraInfo(0, back);
    QRScannerActivity scanner =
        Robolectric.buildActivity(QRScannerActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
    Camera camera = Camera.open();
    Camera.Size size = camera.getParameters().getPreviewSize();
    // A YUV 4:2:0 frame: a luma plane of width*height bytes plus half as much chroma, e.g. 640x480
    // gives 460800 bytes.
    byte[] frame = new byte[size.width * size.height * 3 / 2];
    // Square QR whose side is the preview height, so it fits the frame vertically.
    BitMatrix qr = new QRCodeWriter().encode(qrCode("scan-42"), BarcodeFormat.QR_CODE, size.height, size.height);
    for (int y = 0; y < size.height; y++) {
      for (int x = 0; x < size.width; x++) {
        // Centres the code horizontally, e.g. width 640 and height 480 give an offset of 80, so
        // the code covers x 80 to 559.
        int qx = x - (size.width - size.height) / 2;
        // Only luma is written: 0x10 for dark modules, 0xF0 elsewhere; chroma stays 0.
        frame[y * size.width + x] = qx >= 0 && qx < size.height && qr.get(qx, y) ? (byte) 0x10 : (byte) 0xF0;
      }
    }
    scanner.onPreviewFrame(frame, camera);
    Intent next = null;
    // Decoding finishes off the test thread; this waits up to 200 polls of 20 ms plus settling for
    // the result page.
    for (int i = 0; i < 200 && next == null; i++, Thread.sleep(20)) {
      GameHost.settle();
      next = shadowOf(scanner).getNextStartedActivity();
    }
    QRResultActivity result = Robolectric.buildActivity(QRResultActivity.class, next).setup().get();
    result.findViewById(R.id.tv_confirm).performClick();
    GameHost.settle();
    JSONObject posted = new JSONObject(UiRun.game.scans.get(UiRun.game.scans.size() - 1).toString());
    assertEquals("scan-42", posted.getString("scan_no"));
    // substring(23) drops "StarSDK.StarNativeBack "; message 1 is the login answer, message 0 is
    // onInitSuccess.
    assertEquals(new JSONObject(GameHost.messages().get(1).substring(23)).getJSONObject("data").getLong("account_id"),
        posted.getLong("game_account_id"));
    assertTrue(result.isFinishing());
  }

  /** Refused: without a logged-in account the server refuses; a toast, the page stays open. */
  @Test
  public void refusedScanShowsAToast() throws Exception {
    host.run(SETUP + "qrCodeScan 7 role-9 server-2");
    QRResultActivity result = Robolectric.buildActivity(QRResultActivity.class,
        new Intent(act, QRResultActivity.class).putExtra("qrResult", qrCode("scan-43"))).setup().get();
    result.findViewById(R.id.tv_confirm).performClick();
    GameHost.settle();
    assertEquals(act.getString(R.string.star_authorizationFailure), ShadowToast.getTextOfLatestToast());
    // A refusal leaves the page open so it can be retried.
    assertTrue(!result.isFinishing());
  }

  /**
   * requestOpenGallery with the picture grant of Android 13+ (READ_MEDIA_IMAGES), a picture picked, the crop app (another
   * app) writing its output through the content uri the crop intent grants it: the crop intent.
   */
  private IntentForResult pickAndCrop() throws Exception {
    // Granted in advance, so requestOpenGallery goes straight to the picker without asking.
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    host.call("requestOpenGallery");
    IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(picture(new File(app.getFilesDir(), "g.png")))));
    IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
    assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
    Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("content", out.getScheme());
    // The output uri is also in the clip data, so the write grant applies to it.
    assertEquals(out, crop.intent.getClipData().getItemAt(0).getUri());
    assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    // Writes the output the way the crop app would.
    try (OutputStream w = act.getContentResolver().openOutputStream(out)) {
      Files.copy(picture(new File(app.getFilesDir(), "c.png")).toPath(), w);
    }
    return crop;
  }

  private static void assertHeadSaved(Activity act) throws Exception {
    assertEquals(List.of("$Game.JavaCallLua " + new JSONObject("{\"name\":\"head.jpg\",\"luaFun\":\"UploadHead\"}")),
        GameHost.messages());
    // c.png is 400 wide; the saved head keeps that width.
    assertEquals(400, BitmapFactory.decodeFile(new File(act.getExternalFilesDir(null), "head.jpg").getPath()).getWidth());
  }

  /** requestOpenGallery → system picker → system crop → head.jpg saved → $Game told UploadHead. */
  @Test
  public void galleryHeadIsSavedAndReported() throws Exception {
    // No result data: the head is taken from the crop's output file.
    shadowOf(act).receiveResult(pickAndCrop().intent, Activity.RESULT_OK, null);
    assertHeadSaved(act);
  }

  /** The activity recreated while the crop app is open saves the head from the crop it gets back. */
  @Test
  public void headIsSavedByTheRecreatedActivity() throws Exception {
    pickAndCrop();
    MainActivity again = (MainActivity) host.controller.recreate().get();
    // Delivered straight to the new instance; the head must still be found although the activity
    // that started the crop is gone.
    again.onActivityResult(2, Activity.RESULT_OK, null);
    assertHeadSaved(again);
  }

  /** On Android 13+: gallery and camera ask for READ_MEDIA_IMAGES (with CAMERA); granted, they open. */
  @Test
  public void galleryAndCameraAskForThePictureGrant() throws Exception {
    int granted = PackageManager.PERMISSION_GRANTED;
    host.call("requestOpenGallery");
    String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
    // On this SDK level only the picture grant is asked for the gallery.
    assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES), List.of(asked));
    shadowOf(app).grantPermissions(asked);
    act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, asked, new int[] {granted});
    assertEquals(Intent.ACTION_PICK, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
    assertEquals(true, host.call("canAccessGallery"));
    host.call("requestOpenCamera");
    asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
    assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES), List.of(asked));
    shadowOf(app).grantPermissions(asked);
    // One result per permission, in the order they were asked.
    act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, asked, new int[] {granted, granted});
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
    assertEquals(true, host.call("canAccessCamera"));
  }

  /** selectImage album → SampleHeadActivity picks and crops → customHead with the picture's middle square, 150x150. */
  @Test
  public void selectImageSendsTheCroppedHead() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    host.run("setUnityGameObjectName StarSDK\nselectImage 2");
    SampleHeadActivity head =
        Robolectric.buildActivity(SampleHeadActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
    GameHost.settle();
    IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
    shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(picture(new File(app.getFilesDir(), "g.png")))));
    GameHost.settle();
    IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
    CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
    cropper.findViewById(com.star.union.elvator.R.id.star_crop_done).performClick();
    shadowOf(head).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    GameHost.settle();
    assertEquals(List.of("customHead"), events());
    byte[] jpeg = Base64.decode(new JSONObject(GameHost.messages().get(0).substring(23)).getString("data"), Base64.DEFAULT);
    Bitmap square = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    // Middle square of 400x300 is x 50 to 350, scaled 300 to 150: pixel 10 maps to x 70 (red),
    // pixel 140 to x 330 (black).
    assertEquals(150, square.getWidth());
    assertEquals(150, square.getHeight());
    // The middle square of the 400x300 picture: red on the left, black on the right.
    assertTrue(Color.red(square.getPixel(10, 75)) > 200);
    assertTrue(Color.red(square.getPixel(140, 75)) < 60);
  }

  /** The loading dialog the calls share: shown again, it shows the message it is given. */
  @Test
  public void loadingDialogShowsTheMessage() throws Exception {
    // An empty message first; the second call reuses the same dialog and replaces its text.
    act.showProgress("", true);
    act.showProgress("One moment", true);
    GameHost.settle();
    Dialog loading = ReflectionHelpers.getField(act, "loadingDialog");
    assertTrue(loading.isShowing());
    assertEquals("One moment", ((TextView) loading.findViewById(com.star.union.elvator.R.id.tv)).getText().toString());
  }

  /** Getters, copy, showMsg, store/browser intents, keyboard height, exitGame. */
  @Test
  public void deviceAndAppHelpers() throws Exception {
    assertEquals(Build.MODEL, host.call("GetDevice"));
    assertEquals("Android", host.call("GetOS"));
    assertEquals("1.0", host.call("GetPkgVersion"));
    assertTrue(!((String) host.call("getDeviceID")).isEmpty());
    assertEquals(true, host.call("copy", "invite-code"));
    assertEquals("invite-code",
        ((ClipboardManager) act.getSystemService(Application.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
    host.call("showMsg", "hello");
    assertEquals("hello", ShadowToast.getTextOfLatestToast());

    String play = "https://play.google.com/store/apps/details?id=" + act.getPackageName();
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "org.browser";
    browser.activityInfo.name = "org.browser.Main";
    // A browser resolves the Play Store URL, so openAppStore can start it; example.org resolves to
    // nothing, hence the toast below.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(play)), browser);
    host.call("openAppStore");
    assertEquals(play, shadowOf(act).getNextStartedActivity().getDataString());
    host.call("openBrowser", "https://example.org/");
    assertEquals("NOT DETECTED BROWSER", ShadowToast.getTextOfLatestToast());
    host.call("jumpGooglePlayStore", "com.other.game");
    assertTrue(shadowOf(act).getNextStartedActivity().getDataString().endsWith("?id=com.other.game"));

    // The provider reports (its measuring follows window insets, which Robolectric does not give an IME).
    assertEquals(act, field(field(act, "mKeyboardHeightProvider"), "observer"));
    act.onKeyboardHeightChanged(300, android.content.res.Configuration.ORIENTATION_PORTRAIT);
    assertEquals("ElvaTorSDKEventHandler.SetKeyboardHeight 300", GameHost.messages().get(GameHost.messages().size() - 1));

    SecurityManager was = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(java.security.Permission p) {}

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      host.call("exitGame");
      fail("no exit");
    } catch (java.lang.reflect.InvocationTargetException e) {
      assertEquals("exit 0", e.getCause().getMessage());
    } finally {
      System.setSecurityManager(was);
    }
    // The activity had already been finished before exit was reached.
    assertTrue(act.isFinishing());
  }

  /** initBuglyInfo starts Bugly with the strategy and the manifest's app id; a caught exception is posted. */
  @Test
  public void buglyStartsWithTheStrategy() throws Exception {
    host.call("initBuglyInfo", "user-7", "2.0.1");
    assertEquals("standin-bugly", CrashReport.getAppID());
    assertEquals("user-7", CrashReport.getUserId());
    assertEquals("2.0.1", CrashReport.getAppVer());
    int before = buglyUploads();
    host.call("customCatchedException", "boom");
    // The upload happens in the background; this waits up to 100 polls of 50 ms.
    for (int i = 0; i < 100 && buglyUploads() == before; i++) Thread.sleep(50);
    assertTrue(buglyUploads() > before);
  }

  private static int buglyUploads() {
    return (int) UiRun.server.calls.stream().filter("bugly"::equals).count();
  }

  /** A login answered 403 shows the maintenance dialog with the server's notice. */
  @Test
  public void maintenanceNoticeOnLogin() throws Exception {
    host.run(SETUP);
    UiRun.game.maintenanceNotice = "Upgrade until ";
    // 3600 s after the epoch, shown in the notice as 1970-01-01 01:00:00 UTC.
    UiRun.game.maintenanceFinishAt = 3600;
    try {
      host.call("requestLogin", "tourist");
    } finally {
      // Reset so that later logins in this and other tests are not answered 403.
      UiRun.game.maintenanceNotice = null;
    }
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Upgrade until 1970-01-01 01:00:00 UTC", shadowOf(dialog).getMessage().toString());
    assertEquals(List.of("onInitSuccess", "onStarLoginFailed"), events());
  }
  /** The real-name page tells the game it closed; a questionnaire from the server opens and, sent, is finished. */
  @Test
  public void realNameAndQuestionnairePages() throws Exception {
    host.run(SETUP + "startAuthRealName " + UiRun.server.url() + "web/questionnaire.html");
    ActivityController<AuthRealNameActivity> realName =
        Robolectric.buildActivity(AuthRealNameActivity.class, shadowOf(act).getNextStartedActivity()).setup();
    realName.get().finish();
    realName.pause().stop().destroy();
    host.run("loadQuestionData {\"sdk_questionnaire_id\":\"q-1\"}\nrequestOpenWebView");
    Intent open = shadowOf(act).getNextStartedActivity();
    assertEquals(UiRun.server.url() + "web/questionnaire.html", open.getStringExtra("link"));
    assertEquals("Player survey", new JSONObject(open.getStringExtra("question_json")).getString("title"));
    QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
    // The WebView is the second child of the content root's first child; a layout change breaks
    // this lookup.
    WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    Object bridge = shadowOf(web).getJavascriptInterface("android");
    Method close = bridge.getClass().getMethod("close");
    // The bridge's class may not be public; without this, invoke can fail even though the method
    // itself is public.
    close.setAccessible(true);
    close.invoke(bridge);
    GameHost.settle();
    assertTrue(page.isFinishing());
    assertEquals(List.of("onInitSuccess", "closeAuthRealName", "loadQuestionDataForResult", "finishExamine"), events());
  }
  /** uploadShareParams posts the install referrer the start was given (-Dreferrer) with account, server, role. */
  @Test
  public void shareParamsCarryTheInstallReferrer() throws Exception {
    host.run(SETUP + "requestLogin tourist\nuploadShareParams s-2 r-9");
    // No referrer was given yet, so nothing is posted.
    assertEquals(List.of(), UiRun.game.shares);
    System.setProperty("referrer", "utm_source=standin");
    try {
      // The referrer property is read only while the host is being built; clearing it afterwards
      // keeps it out of other tests.
      host = new GameHost();
    } finally {
      System.clearProperty("referrer");
    }
    host.run(SETUP + "requestLogin tourist\nuploadShareParams s-2 r-9");
    JSONObject share = new JSONObject(UiRun.game.shares.get(0).toString());
    assertEquals("utm_source=standin s-2 r-9", share.getString("referrer") + " " + share.getString("server_id") + " "
        + share.getString("role_id"));
    assertEquals(new JSONObject(GameHost.messages().get(1).substring(23)).getJSONObject("data").getLong("account_id"),
        share.getLong("account_id"));
  }

  /** A notification tap on the running game (singleTask: onNewIntent) posts status 2 and reaches the game on resume. */
  @Test
  public void notificationTapReachesTheGame() throws Exception {
    host.run(SETUP);
    // Paused first, as Android does before giving a running singleTask activity a new intent.
    host.controller.pause().newIntent(new Intent(act.getIntent()).putExtra("google.message_id", "m-7")
        .putExtra("title", "s01_gift").putExtra("body", "A gift")).resume();
    GameHost.settle();
    host.controller.pause().resume(); // back from the background: the same tap is not told again
    GameHost.settle();
    // Posted once, even though the activity resumed twice.
    assertEquals(1, Collections.frequency(UiRun.game.messageStatus, "m-7/2"));
    assertEquals(List.of("onInitSuccess", "gamecenter_firebase_notificaiton"), events());
  }
}
