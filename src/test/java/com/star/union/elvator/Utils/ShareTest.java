package com.star.union.elvator.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import com.google.gson.JsonObject;
import com.star.union.elvator.UiRun;
import org.junit.Test;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  @Test
  public void theServersShareLinkOpensInTheChooser() throws Exception {
    UiRun run = new UiRun();
    // The share is made from a logged-in account.
    run.sdk.buildAccount(false);
    run.call("loginSuccess");
    Share.shareText(run.activity, 7, "s1", "r9");
    // The chooser starts asynchronously, so the test waits for it.
    Intent chooser = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivity(), "chooser");
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    String url = send.getStringExtra(Intent.EXTRA_TEXT);
    // The last path segment of the shared URL keys the request the game server recorded. That
    // request must carry the activity id and role id given to shareText.
    JsonObject asked = UiRun.game.shareLinks.get(url.substring(url.lastIndexOf('/') + 1));
    assertEquals(7, asked.get("activity_id").getAsInt());
    assertEquals("r9", asked.get("role_id").getAsString());
  }

  /** The gallery's storage cannot be written: insertImage gives null, and neither picture share starts (nor crashes). */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aPictureTheGalleryCannotTakeIsNotShared() throws Exception {
    // Inserts get an id, but every openFile fails, so the picture can never be written to the
    // gallery.
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
      @Override public boolean onCreate() { return true; }
      @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
      @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("storage full");
      }
      @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
      @Override public String getType(Uri uri) { return null; }
      @Override public int delete(Uri uri, String s, String[] a) { return 1; }
      @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    });
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    File png = new File(activity.getFilesDir(), "shot.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // A real PNG is written, under native graphics, so that only the gallery write fails.
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Share.starSystemShare(activity, png.getPath());
    Share.shareImg(activity, png.getPath());
    // Neither share started any activity.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
