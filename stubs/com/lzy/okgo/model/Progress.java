// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: download progress,
// fraction from 0 to 1.
package com.lzy.okgo.model;

public class Progress {
  public float fraction;
}
