// Replacement for PictureSelector (com.luck.picture.lib), which no registry here serves: a picked
// picture, its path and the path of its compressed copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
  private String path;
  private String compressPath;

  public LocalMedia() {
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getCompressPath() {
    return compressPath;
  }

  public void setCompressPath(String compressPath) {
    this.compressPath = compressPath;
  }
}
