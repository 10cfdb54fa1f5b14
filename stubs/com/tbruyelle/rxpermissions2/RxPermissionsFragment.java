// Replacement for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves:
// the headless fragment that makes one platform permission request, emits the answers and
// removes itself.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
  static final int REQUEST_CODE = 42;

  ObservableEmitter<Permission> emitter;
  /** The names asked for; an interrupted request answers with none, which counts as denied. */
  String[] names;

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != REQUEST_CODE || emitter == null) return;
    for (int i = 0; i < names.length; i++) {
      boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
      emitter.onNext(new Permission(names[i], granted));
    }
    emitter.onComplete();
    if (getFragmentManager() != null) {
      getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
  }
}
