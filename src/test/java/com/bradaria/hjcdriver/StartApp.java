package com.bradaria.hjcdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (its host here), with no backend: starts the manifest's launcher
 * and follows the screens it passes through in real time, printing each one. Run with the README's
 * start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity screen = show(launch);
    String countdown = "";
    long end = System.currentTimeMillis() + 15_000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      TextView label = screen.findViewById(R.id.tv_countdown);
      if (label != null && !countdown.contentEquals(label.getText())) {
        countdown = label.getText().toString();
        System.out.println("  countdown " + countdown);
      }
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null) {
        screen = show(next);
        if (screen.findViewById(R.id.tv_countdown) == null) break;
      }
      Thread.sleep(50);
    }
    System.out.println("Now showing: " + screen.getClass().getSimpleName());
  }

  @SuppressWarnings("unchecked")
  private static Activity show(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    System.out.println("Screen: " + type.getSimpleName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }
}
