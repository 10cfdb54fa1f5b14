// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: a request's string
// params (in insertion order) and file params.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
  public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
  public final List<FileParam> fileParams = new ArrayList<>();

  public void put(Map<String, String> params) {
    if (params != null) urlParams.putAll(params);
  }

  /** Each file becomes one part under key, named after the file. */
  public void putFileParams(String key, List<File> files) {
    if (files == null) return;
    for (File file : files) {
      put(key, file, file.getName());
    }
  }

  public void put(String key, File file, String fileName) {
    fileParams.add(new FileParam(key, file, fileName));
  }

  public static class FileParam {
    public final String key;
    public final File file;
    public final String fileName;

    FileParam(String key, File file, String fileName) {
      this.key = key;
      this.file = file;
      this.fileName = fileName;
    }
  }
}
