/*
 * Lets a user pick an image from the gallery or take a photo, crops it to a square, and hands the
 * result to a listener as Base64 text. pickFromGallery and captureImage each check the runtime
 * permissions first; if any are missing they call requestPermissions, and the grant result must be
 * passed into onRequestPermissionsResult, which starts the same action again. Activity results
 * must be passed into handleActivityResult, which starts a crop through SCrop with a Callback
 * sized to outputX by outputY. A crop result then goes through handleCropResult to Base64
 * encoding, with JPEG recompression when the text is larger than maxSizeKb, and finally to
 * listener.onResult. Between these calls the instance keeps mUri (the camera output), callback
 * (the crop handler) and requestType (reported on refusal).
 */
package com.elvator.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elvator.imagepicker.crop.CropImage;
import com.elvator.imagepicker.crop.CropImageView;
import com.elvator.imagepicker.crop.SCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能 选照片，截图，选择头像 <br/>
 **/

public class ImagePicker {

    /**
     * These are the values for requestType. Any other value, such as 0 or 3, is treated by
     * checkPermissions and requestPermissions as storage and camera together.
     */
    private final int PERMISSIONS_TYPE_STORAGE = 1;
    private final int PERMISSIONS_TYPE_CAMERA = 2;

    /**
     * 从相册选择图片
     */
    private static final int REQUEST_PICK_IMAGE = 1001;

    /**
     * 拍照
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1002;
    /**
     * 裁剪
     */
    public static final int REQUEST_CROP_IMAGE = 1003;
    /**
     * 裁剪 ，替代REQUEST_CROP_IMAGE
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * 读写权限和 拍照权限
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1000;
    /**
     * 拍照权限
     */
    public static final int REQUEST_PERMISSION_CAMERA = 1004;

    /**
     * Receives the Base64 result, refusals and cancels. Most paths check it for null, but the
     * refusal branches of onRequestPermissionsResult call it directly, so a listener must be
     * supplied if permissions can be denied.
     */
    private OnResultCallbackListener listener;
    /**
     * 上下文
     */
    private Context context;
    /**
     * Starts activities and requests permissions when mFragment is null, and is always the host
     * passed to SCrop.startCrop.
     */
    private Activity activity;
    /**
     * 图片保存宽度
     */
    private int outputX = 150;
    /**
     * 图片保存高度
     */
    private int outputY = 150;
    /**
     * 图片大小上限(KB)
     */
    private int maxSizeKb = 55;
    /**
     * Only imageToBase64 reads this value, and no constructor changes it.
     */
    private int quality = 60;

    /**
     * Timestamp pattern for crop file names, which take the form IMG_<yyyyMMdd_HHmmss>_CROP.jpg.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Set by captureImage before the camera starts and read when the REQUEST_CAPTURE_IMAGE result
     * arrives, so it must stay on the same instance between those two calls.
     */
    private Uri mUri;
    /**
     * Set by createCropUri to the file that backs the crop output.
     */
    private File cropFile;
    /**
     * Read by the REQUEST_CROP_IMAGE branch of handleActivityResult, and deleted through the
     * ContentResolver when that request returns without RESULT_OK.
     */
    private Uri cropUri;

    /**
     * Replaced by every nextCrop call and used by handleCropResult. If it is null when a
     * successful crop result arrives, that result is dropped without notifying the listener.
     */
    private Callback callback;

    /**
     * When this is non-null, permission requests and activity launches go through the headless
     * fragment, so their results are delivered to the fragment. It stays null with the two
     * Activity constructors.
     */
    private PermissionFragment mFragment;

    /**
     * Tag under which the headless PermissionFragment is added to the host's fragment manager.
     */
    private final String fragmentTag = "permission";

    /**
     * The last type passed to checkPermissions or requestPermissions, passed back to
     * listener.onRefuse when a grant is denied.
     */
    private int requestType;

    /**
     * The body is empty, so every message passed here is discarded.
     */
    private void log(String msg) {
    }

    /**
     * No fragment is attached here, so the host Activity itself must forward
     * onRequestPermissionsResult and onActivityResult to this object. maxSizeKb replaces the
     * default of 55.
     */
    public ImagePicker(Activity context, int outputX, int outputY, int maxSizeKb, OnResultCallbackListener listener) {
        this.context = context;
        this.activity = context;
        this.outputX = outputX;
        this.outputY = outputY;
        this.maxSizeKb = maxSizeKb;
        this.listener = listener;
    }

    /**
     * Same as the constructor above, but maxSizeKb keeps its default of 55.
     */
    public ImagePicker(Activity context, int outputX, int outputY, OnResultCallbackListener listener) {
        this.context = context;
        this.activity = context;
        this.outputX = outputX;
        this.outputY = outputY;
        this.listener = listener;
    }
    /**
     * Java chooses this overload over the Activity one for an AppCompatActivity argument because
     * it is more specific, so such hosts always get the headless fragment.
     */
    public ImagePicker(AppCompatActivity context, int outputX, int outputY, OnResultCallbackListener listener) {
        this.context = context;
        this.activity = context;
        this.outputX = outputX;
        this.outputY = outputY;
        this.listener = listener;
        init(context);
    }

    /**
     * outputX, outputY and maxSizeKb keep their defaults of 150, 150 and 55, and init sets
     * activity.
     */
    public ImagePicker(AppCompatActivity context, OnResultCallbackListener listener) {
        this.listener = listener;
        this.context = context;
        init(context);
    }

    /**
     * Context and activity come from the hosting fragment, so that fragment should already be
     * attached. commit() is asynchronous, so the child PermissionFragment is attached only after
     * the main thread runs the pending transaction.
     */
    public ImagePicker(Fragment fragment, int outputX, int outputY, OnResultCallbackListener listener) {
        this.context = fragment.getContext();
        this.outputX = outputX;
        this.outputY = outputY;
        this.listener = listener;
        mFragment = new PermissionFragment();
        mFragment.setImagePicker(this);
        fragment.getChildFragmentManager().beginTransaction().add(mFragment, fragmentTag).commit();
        activity = fragment.getActivity();
    }

    /**
     * Adds the PermissionFragment without a view and links it back to this picker through
     * setImagePicker. The commit is asynchronous, as in the Fragment constructor.
     */
    private void init(AppCompatActivity activity) {
        mFragment = new PermissionFragment();
        mFragment.setImagePicker(this);
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, fragmentTag).commit();
        this.activity = activity;
    }



    /**
     * 检查所需权限是否已授予
     */
    public boolean checkPermissions(int requestType) {
        // Stored so that a later refusal can be reported with the type that caused it.
        this.requestType = requestType;
        // On API levels above 33, either full image access or partial access to user-selected
        // images counts as granted. API 33 needs READ_MEDIA_IMAGES, and API 23 to 32 need
        // READ_EXTERNAL_STORAGE.
        if (requestType == PERMISSIONS_TYPE_STORAGE) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                return context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                return context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else if (requestType == PERMISSIONS_TYPE_CAMERA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            // The combined type needs both storage and camera. From API 33 up only
            // READ_MEDIA_IMAGES is accepted here; partial selected-image access is not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
            }
        }
        // Reached only below API 23, where permissions are granted at install time, so every type
        // counts as granted.
        return true;
    }

   /**
    * Follows the same version ladder as checkPermissions. Below API 23 no request is made and no
    * result ever comes back.
    */
   public void requestPermissions(int requestType) {
        this.requestType = requestType;
        // Without the fragment the request goes through the Activity, so the host Activity's own
        // onRequestPermissionsResult gets the answer and must forward it here.
        if (mFragment == null) {
            if (requestType == PERMISSIONS_TYPE_STORAGE) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            } else if (requestType == PERMISSIONS_TYPE_CAMERA) {  // 拍照需要的权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_CAMERA);
                }
            } else {
                // The combined request uses the storage request code, so a grant leads
                // onRequestPermissionsResult to pickFromGallery, not to captureImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            }
        } else {
            // The fragment branch sends the same permission arrays with the same request codes as
            // the Activity branch above.
            if (requestType == PERMISSIONS_TYPE_STORAGE) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) { // Android 13之后需要区分更细致的媒体文件权限
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            } else if (requestType == PERMISSIONS_TYPE_CAMERA) {  // 拍照需要的权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFragment.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_CAMERA);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * 处理权限结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
   public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        for (String permission : permissions) {
            log(permission);
        }
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
            } else if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
            } else {
               // 权限被拒绝
                listener.onRefuse(requestType,"用户拒绝授权");
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {
                // 权限被拒绝
                listener.onRefuse(requestType,"用户拒绝授权");
            }
        }
    }

    /**
     * 从相册获取图片
     */
    public void pickFromGallery() {
        // Checks only the storage permission; the camera permission is not needed for picking.
        if (!checkPermissions(PERMISSIONS_TYPE_STORAGE)) {
            log("请求权限");
            requestPermissions(PERMISSIONS_TYPE_STORAGE);
        } else {
            log("到相册");
            Intent intent = new Intent();
            // If setting up the ACTION_PICK intent throws, ACTION_GET_CONTENT with an image MIME
            // type is used instead.
            try {
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            }catch (Exception e){
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            }

            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser is created with an empty title.
            Intent chooserIntent = Intent.createChooser(intent, "");

            // From API 24 up, the system document picker is added as an extra entry in the
            // chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 额外提供文档选择器作为备选入口
                Intent documents = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                documents.setType("image/*");
                documents.addCategory(Intent.CATEGORY_OPENABLE);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{documents});
            }
            // A launch failure, such as no app handling the chooser, falls back to a plain
            // GET_CONTENT intent. If that also fails, the listener gets onCancel.
            try{
                if (mFragment == null) {
                    activity.startActivityForResult(chooserIntent, REQUEST_PICK_IMAGE);
                } else {
                    mFragment.startActivityForResult(chooserIntent, REQUEST_PICK_IMAGE);
                }
            }catch (Exception e){
                log("相册打开失败："+e);
                try{
                    Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
                    getContent.setType("image/*");
                    if (mFragment == null) {
                        activity.startActivityForResult(getContent, REQUEST_PICK_IMAGE);
                    } else {
                        mFragment.startActivityForResult(getContent, REQUEST_PICK_IMAGE);
                    }
                }catch (Exception e2){
                    log("所有图片选择方式都失败："+e2);
                    if (listener != null) {
                        listener.onCancel("设备不支持图片选择");
                    }
                }
            }

        }
    }

    /**
     * 拍照获取图片
     */
    public void captureImage() {
        // Devices without any camera only get a toast, and no listener callback is made.
        if (!hasCamera()) {
            Toast.makeText(context, "HAS NO CAMERA", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkPermissions(PERMISSIONS_TYPE_CAMERA)) {
            log("请求相机相关权限");
            requestPermissions(PERMISSIONS_TYPE_CAMERA);
            return;
        }
        // The photo goes into an "images" folder inside the app-specific external files directory,
        // named with the current time in milliseconds.
        File dir = new File(context.getExternalFilesDir(null), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outfile = new File(dir, System.currentTimeMillis() + ".jpeg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", outfile);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            mUri = Uri.fromFile(outfile);
        }
        // With EXTRA_OUTPUT set, the camera writes the full image to mUri and the returned Intent
        // may carry no data, which is why the capture branch of handleActivityResult reads mUri.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // A launch failure, such as no camera app, is reported with a toast and no listener call.
        try{
            if (mFragment == null) {
                activity.startActivityForResult(camera, REQUEST_CAPTURE_IMAGE);
            } else {
                mFragment.startActivityForResult(camera, REQUEST_CAPTURE_IMAGE);
            }
        }catch (Exception e){
            log("相机启动异常："+e);
            Toast.makeText(context, "not support camera.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 截图
     */
    private void nextCrop(Uri uri) {
        // The anonymous Callback captures this picker, so its cropConfig reads the current outputX
        // and outputY when SCrop calls it.
        callback = new Callback() {

            @Override
            public void onCropImage(Uri uri) {
                super.onCropImage(uri);
                // After cropping, the image is Base64-encoded and may be recompressed to fit
                // maxSizeKb before the listener is called.
                String base64String= imageToBase64(context, uri);
                if (listener != null) {
                    listener.onResult(base64String,uri);
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder activityBuilder) {
                super.cropConfig(activityBuilder);
                activityBuilder
                        .setMultiTouchEnabled(false)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(outputX, outputY)
                        .setAspectRatio(1, 1);
                Log.d("Crop","图片剪裁规格:"+outputX + "x" + outputY);
            }

            @Override
            public void onPickImage(Uri uri) {

            }

        };

        SCrop.startCrop(activity, uri, callback);
    }
    /**
     * Each step of the flow (gallery, camera, crop) arrives here. A Uri is returned only for an OK
     * REQUEST_CROP_IMAGE result; all other outcomes return null and report through the listener
     * instead.
     */
    public Uri handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE: {
                    log("从相册选取图片结果返回");
                    if (data != null) {
                        Uri uri = data.getData();
                        nextCrop(uri);
                    }
                    break;
                }
                case REQUEST_CAPTURE_IMAGE: {
                    // The camera's image is read from the URI stored by captureImage, not from
                    // data.
                    if (mUri != null) {
                        nextCrop(mUri);
                    }
                    break;
                }
                case REQUEST_CROP_IMAGE: {
                    String base64String = imageToBase64(context, cropUri);
                    log("裁剪后的图片："+cropUri+"\nbase64："+base64String);
                    if (listener != null) {
                        listener.onResult(base64String,cropUri);
                    }
                    return cropUri;
                }
            // The parsed crop result is passed on even when data carries an error, so
            // handleCropResult can report it. An OK result with an unlisted request code does
            // nothing.
            case CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    handleCropResult(context, result);
                    break;
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            try{
                context.getContentResolver().delete(cropUri,
                        null, null);
            }catch (Exception e){

            }
            return null;
        } else {
            if (listener != null) {
                listener.onCancel("取消");
            }
        }
        return null;
    }

    private void handleCropResult(Context context, CropImageView.CropResult result) {
        // A failed crop is logged and reported to the listener as a cancel.
        if (result.getError() == null) {
            if (callback != null) {
                Uri uri = handleUri(context, result.getUri());
                callback.onCropImage(uri);
            }
        } else {
            Log.e("CROP", "handleCropResult error", result.getError());
            if (listener != null) {
                listener.onCancel(result.getError().getMessage());
            }
        }
    }

    /**
     * A content URI is turned into a file URI when the MediaStore path can be found.
     * ContentResolver.openInputStream accepts file URIs, so imageToBase64 can read either form. An
     * empty path keeps the original URI.
     */
    private Uri handleUri(Context context, Uri inputUri) {
        if ("content".equals(inputUri.getScheme())) {
            String path = getRealPathFromUri(context, inputUri);
            if (!TextUtils.isEmpty(path)) {
                return Uri.fromFile(new File(path));
            }
        }
        return inputUri;
    }

    /**
     * Reads the MediaStore DATA column from the first row. Any exception from the query or the
     * column lookup goes to the caller, and the finally block closes the cursor in both cases.
     */
    private static String getRealPathFromUri(Context context, Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Root of the app-specific external files directory; createCropUri places its "capture" folder
     * inside it.
     */
    private File getAppRootDirPath() {
        return context.getExternalFilesDir(null).getAbsoluteFile();
    }

    /**
     * 创建剪裁的图片URI
     *
     * @return
     */
    private Uri createCropUri() {
        try {
            String prefix = "IMG_";
            String suffix = "_CROP.jpg";
            String fileName = prefix + sdf.format(new Date()) + suffix;
            File dir = new File(getAppRootDirPath() + File.separator + "capture");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, cropFile.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                return context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                cropFile = new File(dir.getAbsolutePath() + File.separator + fileName);
                return Uri.fromFile(cropFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 图片转base64
     * @param context
     * @param file_url
     * @return
     */
    public String imageToBase64(Context context, Uri file_url) {
        String base64String = imgToBase64(context,file_url);
        // maxSizeKb is compared with the Base64 text length in KB, not with the raw file size.
        // Base64 is about 4/3 of the bytes plus newlines, e.g. a 48 KB JPEG gives roughly 64 KB of
        // text.
        if (base64String != null && !TextUtils.isEmpty(base64String) && this.maxSizeKb > 0) {// 图片剪裁大小
            float kb = base64String.length() / 1024f;
            log("裁剪后的图片大小" + "base64String:" + kb+"kb");
            if (kb > this.maxSizeKb) {
                // First pass re-encodes at quality (60). If the result is still above maxSizeKb, a
                // second pass at quality 20 is returned without checking its size again.
                String newBase64String = compressAndSaveImage(context, file_url, quality);
                if (newBase64String != null && !TextUtils.isEmpty(newBase64String)) {
                    float newBase64StringKb = newBase64String.length() / 1024f;
                    if (newBase64StringKb > this.maxSizeKb) {// 二次再度优化
                        return compressAndSaveImage(context, file_url, 20);
                    } else {
                        return newBase64String;
                    }
                }
                // Reached when compression fails; the original uncompressed string is returned.
                return base64String;
            }
        }
        return base64String;
    }

    /**
     * 图片转base64
     * @param context
     * @param file_url
     * @return
     */
    private String imgToBase64(Context context, Uri file_url) {
        // A null URI gives null, so the onResult caller then receives a null string.
        if (file_url == null) {
            return null;
        }
        // The input stream is closed when reading ends. A null stream from openInputStream would
        // throw NullPointerException, which the IOException catch does not handle.
        try (InputStream inputStream = context.getContentResolver().openInputStream(file_url)) {
            // 读取图片数据
            byte[] buffer = new byte[1024];
            // The whole image is read into memory in 1 KB chunks before it is encoded.
            int bytesRead;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // 获取字节数组的内容
            byte[] imageData = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, and these count toward the length measured
            // against maxSizeKb.
            return Base64.encodeToString(imageData, Base64.DEFAULT);
        } catch (IOException e) {
            log("图片转Base64失败："+e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩并保存图片
     *
     * @param context    上下文
     * @param file_url   图片路径
     * @param quality    保存质量 Q（0-100）
     * @return          返回压缩后的图片对应Base64字符串  失败返回null
     */
    private String compressAndSaveImage(Context context, Uri file_url, int quality) {
        if (context == null || file_url == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // 获取输入流
            inputStream = context.getContentResolver().openInputStream(file_url);
            // 将输入流解码为位图
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            String outputPath =  context.getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() +".jpeg";

            File outputFile = new File(outputPath);

            boolean res = compressImageQuality(bitmap,quality,outputFile);

            log( outputFile.getAbsolutePath()+"图片压缩是否成功："+res+">>>${outputFile}："+outputFile.length() / 1024+"kb");

            if (res) {
                byte[] bytes = readFileToByteArray(new File(outputPath));
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("图片压缩失败："+e);
        } finally {
            // 关闭输入流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }


    /**
     * Returns true once compress has been called; the boolean that compress returns is not
     * checked. A failure to close the stream is rethrown as RuntimeException, and
     * compressAndSaveImage's catch turns that into null.
     */
    private boolean compressImageQuality(Bitmap bitmap, int quality, File outputFile) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return false;
    }


    /**
     * Reads the file in 4 KB chunks and passes IOException to the caller. In compressAndSaveImage,
     * that exception becomes a null result.
     */
    public byte[] readFileToByteArray(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, read);
        }
        fis.close();
        bos.close();
        return bos.toByteArray();
    }

    /**
     * 文件转URI
     *
     * @param outputFile 文件
     */
    private Uri getUriToFile(File outputFile) {
        if (!outputFile.exists()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, outputFile.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            return context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return Uri.fromFile(outputFile);
        }
    }

    /**
     * True when at least one installed activity handles ACTION_PICK on MediaStore images. Any
     * PackageManager exception counts as false.
     */
    private Boolean hasAlbumApp() {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
            return activities != null && !activities.isEmpty();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * FEATURE_CAMERA_ANY counts front, back and external cameras, so a front-only device passes
     * this check.
     */
    private Boolean hasCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Hooks for the crop step, overridden by nextCrop. By default cropConfig requests a 150 by 150
     * square and the other hooks do nothing; only onPickImage has to be implemented.
     */
    public abstract static class Callback {

        public void cropConfig(CropImage.ActivityBuilder activityBuilder) {
            activityBuilder.setMultiTouchEnabled(false)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(150, 150)
                    .setAspectRatio(1, 1);
        }
        public void onCropImage(Uri uri) {
        }
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {}
        public abstract void onPickImage(Uri uri);
    }
}
