// Replacement for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves:
// asks for runtime permissions as Observables. Granted ones answer at once; the rest go through
// the platform request of a headless fragment added to the activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;

public class RxPermissions {
  private final FragmentActivity activity;

  public RxPermissions(FragmentActivity activity) {
    this.activity = activity;
  }

  /** True when every permission is granted. */
  public Observable<Boolean> request(String... permissions) {
    return requestEach(permissions).all(new Predicate<Permission>() {
      @Override
      public boolean test(Permission permission) {
        return permission.granted;
      }
    }).toObservable();
  }

  /** One Permission for each name, granted ones first, then the answers to the request. */
  public Observable<Permission> requestEach(final String... permissions) {
    return Observable.create(new ObservableOnSubscribe<Permission>() {
      @Override
      public void subscribe(ObservableEmitter<Permission> emitter) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
          if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
            emitter.onNext(new Permission(name, true));
          } else {
            missing.add(name);
          }
        }
        if (missing.isEmpty()) {
          emitter.onComplete();
          return;
        }
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        fragment.emitter = emitter;
        fragment.names = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(fragment.names, RxPermissionsFragment.REQUEST_CODE);
      }
    });
  }
}
