/*
 * Checks where the launcher's splash hands off: each test builds SplashActivity from the
 * manifest's launch intent, calls the Backend rule's advance, then reads which activity the splash
 * started. With no stored login that is StartActivity, and after UserUtils.login it is
 * MainActivity.
 */
package com.bradaria.hjcdriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bradaria.hjcdriver.activity.MainActivity;
import com.bradaria.hjcdriver.activity.SplashActivity;
import com.bradaria.hjcdriver.activity.StartActivity;
import com.ralrarel.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: the launcher's splash ends on the start screen or, with a stored driver, on the orders. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Rule public Backend backend = new Backend();

  private String splashEndsOn() {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Fails first if the manifest's launcher is not SplashActivity, so both tests follow the app's
    // real start path.
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    Robolectric.buildActivity(SplashActivity.class, launch).setup();
    backend.advance(6);
    // Robolectric records started activities instead of running them, so this reads the first one
    // the splash asked for.
    return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void withNobodySignedInTheSplashEndsOnTheStartScreen() {
    assertEquals(StartActivity.class.getName(), splashEndsOn());
  }

  @Test
  public void withAStoredDriverTheSplashEndsOnTheOrders() {
    // The login must be stored before the splash is built.
    UserUtils.login("9", "", "Li", "13800138000", "110", "3", 0);
    assertEquals(MainActivity.class.getName(), splashEndsOn());
  }
}
