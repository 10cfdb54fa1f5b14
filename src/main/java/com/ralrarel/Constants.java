package com.ralrarel;

import android.os.Environment;

public class Constants {
  /**
   * Folder relative to the external storage root, as DownloadManager's public-dir destination
   * takes it.
   */
  public static final String CACHE_DIR = "hjcdriver/";
  /**
   * Absolute folder for downloaded files (the update apk).
   */
  public static final String IMAGE_CACHE_DIR =
      Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_DIR + "image/";
  /**
   * The version file the update check reads.
   */
  public static final String CHECK_VERSION_URL = "https://service.example/driver/version.json";
}
