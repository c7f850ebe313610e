package com.seltarix.ta.soe;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.unity.StarUnityActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends StarUnityActivity implements KeyboardHeightObserver {
    public static final String TAG = MainActivity.class.getSimpleName();

    private ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private CrashReport.UserStrategy strategy;
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any player left from an earlier instance is quit and cleared before super.onCreate, so
        // the base activity builds a fresh one instead of reusing a stale player.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable("mPhotoUri");
            mCropPhotoUri = savedInstanceState.getParcelable("mCropPhotoUri");
        }
        // Exact alarms need a runtime grant only from Android 12 (S) on; older releases skip the
        // check. The request uses code 6666, which onRequestPermissionsResult does not handle, so
        // its outcome is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = ContextCompat.getSystemService(getBaseContext(), AlarmManager.class);
            if (!alarmManager.canScheduleExactAlarms()) {
                // 请求精确闹钟权限【权限类型：SCHEDULE_EXACT_ALARM】
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM}, 6666);
            }
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String version = "";
        Log.d(TAG, "-----------onCreate------------- SOE 0928");
        FirebaseApp.initializeApp(this);

        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // Reads the name of this process so crash uploads can be limited to the main process
        // below.
        String processName = getProcessName(android.os.Process.myPid());
        strategy = new CrashReport.UserStrategy (context);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            version = pi.versionName;
            // A null or empty versionName becomes "", so the crash strategy never gets a null
            // version.
            if (version == null || version.length() <= 0) {
                version = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        strategy.setAppPackageName(packageName);
        strategy.setAppVersion(version);
        strategy.setEnableUserInfo(true);
        // Uploads only from the main process, where the process name equals the package name. If
        // the name could not be read (null), uploading is still allowed rather than silently
        // turned off.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // Runs when a crash is handled. It returns one fixed key/value pair and a fixed UTF-8
        // payload as extra crash data. A null payload is returned only if encoding fails.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", "Value");
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Memory info is captured once here; GetDeviceMemory later reads this snapshot, so it
        // reports totalMem as it was at creation.
        activityManager.getMemoryInfo(mi);

        mKeyboardHeightProvider = new KeyboardHeightProvider(this);

        // start the keyboard listener
        new Handler().post(() -> mKeyboardHeightProvider.start());
    }

    /**
     * Fetches the FCM registration token and forwards it to Unity's
     * ElvaTorSDKEventHandler.OnFireBaseTokenReceived. On failure it only logs a warning, and
     * Unity receives nothing.
     */
    @Override
    public void getFireBaseToken() {

        FirebaseInstallations.getInstance();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                String token = task.getResult().toString();
                Log.i("FireBase:GetToken:", token);
                // The callback runs on the main thread, and the token string is passed to Unity as
                // is.
                UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "OnFireBaseTokenReceived", token);
                return;
            }
        });
    }

    /**
     * Callback from the keyboard height provider
     * @param height Keyboard height in pixels
     * @param orientation Screen orientation
     *                    {@link Configuration#ORIENTATION_PORTRAIT} or {@link Configuration#ORIENTATION_LANDSCAPE}
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        Logger.d("onKeyboardHeightChanged in pixels: " + height + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        // The height is sent to Unity as a decimal string; the orientation is only logged.
        UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "SetKeyboardHeight", String.valueOf(height));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is attached only while the activity is resumed and detached in onPause, so
        // Unity gets no keyboard updates while the activity is in the background.
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);

        // Flags the app as "online" in shared prefs while visible; onStop writes "no". commit()
        // writes synchronously, so the value is on disk before the method returns.
        SharedPreferences SPF = getApplicationContext().getSharedPreferences("PlanetAntUserInfo", MODE_PRIVATE);
        SPF.edit().putString("online", "yes").commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences SPF = getApplicationContext().getSharedPreferences("PlanetAntUserInfo", MODE_PRIVATE);
        SPF.edit().putString("online", "no").commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard height provider; it must not be used after this.
        mKeyboardHeightProvider.close();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.i("Notification Content", "=======================onNewIntent=====================");
        // A notification tap carrying "id" is forwarded to the game object $Game.OnAction.
        if (intent.hasExtra("id")) {
            String doId = intent.getStringExtra("id");
            UnityPlayer.UnitySendMessage("$Game", "OnAction", doId);
        }
        //获取Intent中附加的数据
        Bundle data = intent.getExtras();
        if (data != null) {
            String elva = data.getString("elva", "");
            // Only extras marked elva == "yes" are treated as chat messages. A missing body is
            // sent as "".
            if ("yes".equals(elva)) {
                String body = data.getString("body", "");
                UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "NewMessageArrived", body);
            }
        }
    }

    /**
     * Reads the process name from /proc/<pid>/cmdline. Returns null when the file can't be read. A
     * non-empty result is trimmed; an empty line is returned unchanged.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String str = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            str = reader.readLine();
            if (!TextUtils.isEmpty(str)) {
                str = str.trim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            str = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return str;
    }

    private static final int OPEN_GALLERY = 1;
    private static final int CROP_PHOTO = 2;
    private static final int OPEN_CAMERA = 3;

    private Uri mPhotoUri, mCropPhotoUri;

    // The uris of a camera or crop still open are kept for the activity recreated meanwhile.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mPhotoUri", mPhotoUri);
        outState.putParcelable("mCropPhotoUri", mCropPhotoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case OPEN_GALLERY:
                // A resultCode of 0 means the user cancelled; the gallery also needs returned data
                // to supply the picked URI.
                if (resultCode != RESULT_CANCELED && data != null) {
                    CropPhoto(data.getData());
                }
                break;
            case CROP_PHOTO:
                // SavePhoto runs even when the crop was cancelled. It then attempts to read
                // whatever is in the crop file.
                SavePhoto();
                break;
            case OPEN_CAMERA:
                // The camera writes to mPhotoUri, which was set in openCamera, so no intent data
                // is needed.
                if (resultCode != RESULT_CANCELED) {
                    CropPhoto(mPhotoUri);
                }
                break;
        }
    }


    private static final int PERMISSIONS_CAMERA = 1;    //请求权限
    private static final int PERMISSIONS_GALLERY = 2;
    private static final int PERMISSIONS_STORAGE = 3;
    // Reading pictures takes READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on, where
    // READ_EXTERNAL_STORAGE is no longer granted; READ_EXTERNAL_STORAGE below that.
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_CAMERA:
                // The camera request asks for CAMERA and READ_IMAGES, in that order, and both
                // must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    PermissionDeniedHandle("camera");
                }
                break;
            case PERMISSIONS_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    PermissionDeniedHandle("gallery");
                }
                break;
            case PERMISSIONS_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionGrantedHandle("Storage");
                } else {
                    PermissionDeniedHandle("Storage");
                }
                break;
        }
    }

    /**
     * The following SDK entry points have empty bodies and do nothing when called.
     */
    public void requestSDKRcharge(String productId, String productName, String productType, String productSubscriptionType, String productSubPeriod, String orderID, String bankOrderID, int quantity) {
    }

    public void sqSDKLogin(String type) {
        // The three known platform types return with no action; any other value is logged as an
        // error.
        switch (type) {
            case "FACEBOOK":
            case "TWITTER":
            case "GOOGLE":
                return;
            default:
                Log.e(TAG, "=====================error  type  : " + type);
                break;
        }
    }

    public void gusetLogin() {
    }

    public void autoLogin() {

    }

    public void exitLogin() {
    }

    public void setLocalLanguage(String language) {
    }

    /**
     * Tries the Play Store app first, then falls back to the web listing. If neither resolves, a
     * toast is shown.
     */
    public void openAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "您没安装应用市场，连浏览器也没有", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the URL only if some activity can handle it; otherwise a toast is shown.
     */
    public void openBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        } else {
            Toast.makeText(this, "NOT DETECTED BROWSER", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestOpenLink(String url) {
    }

    public void requestSDKGMChat() {
    }

    public void reportServerCode(String serverCode, String accountID, String playerLevel) {
    }

    public void reportRoleLevel(String json) {

    }

    public void sdkFacebookShare() {
    }

    public void requestSDKFAQView() {
    }

    public void requestSDKUserProfile() {
    }

    public void BindPlatform(String platform) {
    }

    public void UnbindPlatform(String platform) {
    }

    /**
     * Every branch that lacks the grant requests READ_IMAGES with PERMISSIONS_GALLERY.
     */
    public void requestOpenGallery() {
        if (ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else if (ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            requestPermission(new String[]{READ_IMAGES}, PERMISSIONS_GALLERY);
        } else {
            requestPermission(new String[]{READ_IMAGES}, PERMISSIONS_GALLERY);
        }
    }

    public void requestOpenCamera() {
        boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean galleryPermission = ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED;
        // Taking a photo needs both grants, and both are requested together whatever the rationale
        // state is.
        if (cameraPermission && galleryPermission) {
            openCamera();
        } else {
            boolean cameraRetry = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            boolean galleryRetry = ActivityCompat.shouldShowRequestPermissionRationale(this, READ_IMAGES);
            if (cameraRetry && galleryRetry) {
                requestPermission(new String[]{Manifest.permission.CAMERA, READ_IMAGES}, PERMISSIONS_CAMERA);
            } else {
                requestPermission(new String[]{Manifest.permission.CAMERA, READ_IMAGES}, PERMISSIONS_CAMERA);
            }
        }
    }

    /**
     * On Android 13 (TIRAMISU) and up, storage access means both media-read permissions; below
     * that it means WRITE_EXTERNAL_STORAGE. The result is reported through
     * PermissionGranted/DeniedHandle("Storage").
     */
    public void requestStorage() {
        boolean isHaveStoragePermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isHaveStoragePermission = isHaveReadStorgePermission();
        } else {
            isHaveStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        if (isHaveStoragePermission) {
            PermissionGrantedHandle("Storage");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestReadStorgePermission(PERMISSIONS_STORAGE);
        } else {
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_STORAGE);
        }
    }

    public boolean canAccessCamera() {
        boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean galleryPermission = ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED;
        return cameraPermission && galleryPermission;
    }

    public boolean canAccessGallery() {
        return ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports the result to Unity as "true" or "false" and returns nothing. On Android 13+, write
     * access counts as granted because only media-read permissions apply there.
     */
    public void canAccessStorage() {
        boolean ReadPermission = isHaveReadStorgePermission();
        boolean WritePermission = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            WritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            WritePermission = true;
        }
        boolean storagePermission = ReadPermission && WritePermission;
        if (storagePermission) {
            UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "CheckPermission", "true");
        } else {
            UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "CheckPermission", "false");
        }
    }

    private void requestPermission(String[] permissions, int code) {
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    private void openCamera() {
        // temp.png is recreated empty on each call, so a previous capture is overwritten.
        mPhotoUri = GetUri(CreateFile("temp.png"));
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write through the content URI on N and above.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(takePhotoIntent, OPEN_CAMERA);
    }

    private void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, OPEN_GALLERY);
    }

    /**
     * Crash-report user data is set on the UI thread, which makes it safe to call from Unity's
     * thread.
     */
    public void initBuglyInfo(final String id, final String version) {
        runOnUiThread(new Runnable() {
            public void run() {
                CrashReport.initCrashReport(getApplicationContext(), strategy);
                CrashReport.setUserId(id);
                CrashReport.setAppVersion(MainActivity.this, version);
            }
        });
    }

    public void customCatchedException(String thr) {
        runOnUiThread(new Runnable() {
            public void run() {
                // An empty string is ignored. Anything else is posted as a caught exception with
                // the text as its message.
                if (!"".equals(thr)) {
                    CrashReport.postCatchedException(new Throwable(thr));
                    Log.i(TAG, "=====================customCatchedException  : " + thr);
                }
            }
        });
    }

    public void trackGameEvent(String eventName, String eventMap, String produceId) {
    }

    public void getSkuDetail(int luaFun, String json) {
    }

        private void CropPhoto(Uri photoUri) {
        mCropPhotoUri = GetUri(CreateFile("tempHeadCrop.jpg"));
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.setDataAndType(photoUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropPhotoUri);
        // The grant flags reach the output uri through the clip data, so the crop app can write it.
        cropIntent.setClipData(ClipData.newRawUri("", mCropPhotoUri));
        startActivityForResult(cropIntent, CROP_PHOTO);
    }

    /**
     * Deletes any existing file of this name and creates a new empty one in app-specific external
     * storage. A creation failure is only logged, and the File is still returned.
     */
    private File CreateFile(String fileName) {
        File file = new File(getExternalFilesDir(null), fileName);
        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Decodes the cropped image and writes it to head.jpg in PNG format at quality 100, despite
     * the .jpg name, then notifies Lua through UploadHead. If the image can't be decoded, nothing
     * is written and Lua is not notified.
     */
    private void SavePhoto() {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(mCropPhotoUri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            FileOutputStream fos = null;
            try {
                String localPath = getExternalFilesDir(null).toString();
                File fileDir = new File(localPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                fos = new FileOutputStream(localPath + "/head.jpg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                UploadHead();
            } else if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private Uri GetUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private void requestReadStorgePermission(int permissionCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13+, both images and video are requested, matching the check in
            // isHaveReadStorgePermission.
            requestPermission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, permissionCode);
        } else {
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionCode);
        }
    }

    private boolean isHaveReadStorgePermission() {
        boolean readPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            readPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);
        } else {
            readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        return readPermission;
    }

    /**
     * The following callbacks add statusCode and luaFun to the caller's map, mutating it, then
     * send the JSON to $Game.JavaCallLua. luaFun tells the Lua side which handler to run.
     */
    public void Login(int statusCode, Map<String, String> map) {
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "Login");
        String jsonNew = new JSONObject(map).toString();
        Log.i(TAG, "-----login-----JSONObject-------------" + jsonNew);
        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void ReLogin(int statusCode, Map<String, String> map) {
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "ReLogin");

        String jsonNew = new JSONObject(map).toString();
        Log.i(TAG, "------reLogin----JSONObject-------------" + jsonNew);

        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void Exit(int statusCode) {
        Map<String, String> map = new HashMap<>();
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "Exit");

        String jsonNew = new JSONObject(map).toString();

        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void Rcharge(int statusCode, Map<String, String> map) {
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "GoogleRcharge");

        String jsonNew = new JSONObject(map).toString();
        Log.i(TAG, "-----login-----JSONObject-------------" + jsonNew);

        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void SkuDetail(int statusCode, Map<String, String> map) {
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "SkuDetail");
        String jsonNew = new JSONObject(map).toString();
        Log.i(TAG, "-----login-----JSONObject-------------" + jsonNew);
        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void Bind(String bindType, int statusCode, Map<String, String> map) {
        // The key is spelled "bingType" and must match what the Lua side reads.
        map.put("bingType", bindType);
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "Bind");

        String jsonNew = new JSONObject(map).toString();
        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void Unbind(String unbindType, int statusCode, Map<String, String> map) {
        map.put("bingType", unbindType);
        map.put("statusCode", String.valueOf(statusCode));
        map.put("luaFun", "Unbind");

        String jsonNew = new JSONObject(map).toString();

        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void UploadHead() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "head.jpg");
        map.put("luaFun", "UploadHead");

        String jsonNew = new JSONObject(map).toString();

        UnityPlayer.UnitySendMessage("$Game", "JavaCallLua", jsonNew);
    }

    public void PermissionDeniedHandle(String permission) {
        UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "PermissionRequestFail", permission);
    }

    public void PermissionGrantedHandle(String permission){
        UnityPlayer.UnitySendMessage("ElvaTorSDKEventHandler", "PermissionRequestSuccess", permission);
    }

    public String GetDevice() {
        String model = "";
        try {
            model = Build.MODEL;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return model;
    }

    public String GetOS() {
        return "Android";
    }

    public String GetOSVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return osVersion;
    }

    public String GetDeviceMemory() {
        String totalRamSize = "";
        try {
            // Total RAM in MiB as a double string, e.g. 4294967296 bytes / 1048576 = "4096.0".
            totalRamSize = Double.toString(mi.totalMem * 1.0 / (1024 * 1024));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return totalRamSize;
    }

    /**
     * Returns "" if the package info lookup fails. It can return null if versionName is unset,
     * unlike the normalized value used in onCreate.
     */
    public String GetPkgVersion() {
        PackageManager packageManager=getPackageManager();//获取packagemanager，用来获取包里的重要信息
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo=packageManager.getPackageInfo(getPackageName(),0);
            versionName= packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
