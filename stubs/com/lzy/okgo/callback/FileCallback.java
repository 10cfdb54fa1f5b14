// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: writes the body to
// destFileDir/destFileName (creating the folder), reporting progress on the main thread when the
// length is known, and gives the File.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
  private final String destFileDir;
  private final String destFileName;

  public FileCallback(String destFileDir, String destFileName) {
    this.destFileDir = destFileDir;
    this.destFileName = destFileName;
  }

  @Override
  public File convertResponse(okhttp3.Response response) throws Throwable {
    File dir = new File(destFileDir);
    dir.mkdirs();
    File file = new File(dir, destFileName);
    ResponseBody body = response.body();
    long total = body.contentLength();
    Handler main = new Handler(Looper.getMainLooper());
    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      long done = 0;
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
        done += n;
        if (total > 0) {
          final Progress progress = new Progress();
          progress.fraction = done / (float) total;
          main.post(new Runnable() {
            @Override
            public void run() {
              downloadProgress(progress);
            }
          });
        }
      }
    }
    return file;
  }
}
