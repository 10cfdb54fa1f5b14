/*
 * Checks, through the login screen, two rules every request shares: how a non-zero reply code is
 * handled, and which fields each request body carries. Each step sets a reply, clicks, then
 * settles, so the assertions see the delivered result.
 */
package com.bradaria.hjcdriver;

import static com.bradaria.hjcdriver.Backend.param;
import static com.bradaria.hjcdriver.SignInTest.PHONE;
import static com.bradaria.hjcdriver.SignInTest.loginScreen;
import static com.bradaria.hjcdriver.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradaria.hjcdriver.activity.LoginActivity;
import com.ralrarel.UserUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The base library's rules the screens rest on, seen through the login screen's requests. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {
  @Rule public Backend backend = new Backend();

  /**
   * Settling lets the request reach the mock server and its reply be delivered on the main looper
   * before the caller asserts anything.
   */
  private void askCode(LoginActivity login) {
    login.findViewById(R.id.btn_sms).performClick();
    backend.settle();
  }

  @Test
  public void aNonZeroReplyCodeFailsAndOnlyCode1ShowsItsMessage() {
    LoginActivity login = loginScreen(true);
    type(login, PHONE, "");
    backend.reply("/login/login_yzm", new MockResponse().setBody("{\"code\":1,\"msg\":\"发送太频繁\",\"data\":{}}"));
    askCode(login);
    assertEquals("发送太频繁", ShadowToast.getTextOfLatestToast());
    assertTrue(login.findViewById(R.id.login_getsms).isEnabled());
    // Clearing the toast record lets the zero count below prove that code 2 shows nothing, while
    // login_getsms stays enabled after either failure.
    ShadowToast.reset();
    backend.reply("/login/login_yzm", new MockResponse().setBody("{\"code\":2,\"msg\":\"内部错误\",\"data\":{}}"));
    askCode(login);
    assertEquals(0, ShadowToast.shownToastCount());
    assertTrue(login.findViewById(R.id.login_getsms).isEnabled());
  }

  @Test
  public void requestsCarryTheTimeAndTheStoredDriver() {
    LoginActivity login = loginScreen(true);
    type(login, PHONE, "");
    long before = System.currentTimeMillis();
    askCode(login);
    RecordedRequest anonymous = backend.last("/login/login_yzm");
    // The sent timestamp must lie between two readings of System.currentTimeMillis taken around
    // the click, so it is in milliseconds and taken at send time.
    long sent = Long.parseLong(param(anonymous, "timestamp"));
    assertTrue(sent >= before && sent <= System.currentTimeMillis());
    assertNull(param(anonymous, "driver_id"));
    // Storing a driver makes the next request carry its id, "9"; the first request, sent with no
    // one stored, had no driver_id field at all.
    UserUtils.login("9", "", "Li", PHONE, "110", "3", 0);
    askCode(login);
    assertEquals("9", param(backend.last("/login/login_yzm"), "driver_id"));
  }
}
