// Stand-in for the camera (library com.awen.camera, which no registry here serves): returns at
// once with RESULT_OK and a small placeholder JPEG's path under "photoPath".
package com.awen.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
    File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.GRAY);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      setResult(RESULT_OK, new Intent().putExtra("photoPath", photo.getAbsolutePath()));
    } catch (IOException e) {
      setResult(RESULT_CANCELED);
    }
    bitmap.recycle();
    finish();
  }
}
