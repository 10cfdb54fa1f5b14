/*
 * Walks the sign-in path screen by screen under Robolectric, with the Backend rule answering
 * requests. The splash starts from the package's launch intent and its countdown is driven with
 * backend.advance. The login screen is built directly, and the stored showService flag decides
 * whether the consent dialog appears. Taps go through performClick, or through tap where a
 * disabled button must be hit, and each request's form fields are read back with param. The
 * location service and the web screen are checked on their own.
 */
package com.bradaria.hjcdriver;

import static com.bradaria.hjcdriver.Backend.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.bradaria.hjcdriver.activity.LoginActivity;
import com.bradaria.hjcdriver.activity.MainActivity;
import com.bradaria.hjcdriver.activity.ShowAgreementActivity;
import com.bradaria.hjcdriver.activity.SplashActivity;
import com.bradaria.hjcdriver.activity.StartActivity;
import com.bradaria.hjcdriver.activity.WebViewActivity;
import com.bradaria.hjcdriver.bean.LoginResultBean;
import com.bradaria.hjcdriver.service.GetLocationService;
import com.bradaria.hjcdriver.utils.IAlertDialog;
import com.ralrarel.utils.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The sign-in path: splash ad and countdown, start screen, consent, SMS code, login, agreements, location reports. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  static final String PHONE = "13800138000";
  /**
   * The five permissions sign-in needs; the refused-permission test grants all but index 1, fine
   * location, so only that one is asked for.
   */
  static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

  @Rule public Backend backend = new Backend();
  private final Application app = RuntimeEnvironment.getApplication();

  private SplashActivity splash() {
    // Starting from the package's launch intent makes this the screen the launcher opens.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    backend.settle();
    return splash;
  }

  /** The login screen as StartActivity opens it, the consent given unless asked. */
  static LoginActivity loginScreen(boolean consented) {
    // Storing showService as 1 keeps the consent dialog from appearing; without it the dialog
    // opens during setup.
    if (consented) SpUtils.getInstance().put("showService", "1");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
    return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
  }

  static void type(LoginActivity login, String phone, String code) {
    ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
    ((TextView) login.findViewById(R.id.login_sms)).setText(code);
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  @Test
  public void theSplashShowsTheAdAndATapOpensItsPage() {
    // An ad of type 1 with a url makes a tap on the ad open that url in WebViewActivity.
    backend.reply("/index/ad", "{\"image\":\"http://127.0.0.1:1/ad.png\",\"type\":\"1\",\"url\":\"https://ad.example/a\",\"content\":\"\"}");
    SplashActivity splash = splash();
    // With an ad, the logo is hidden and the ad image shown.
    assertEquals(View.GONE, splash.findViewById(R.id.logo_image).getVisibility());
    assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_image).getVisibility());
    splash.findViewById(R.id.ad_image).performClick();
    Intent page = shadowOf(splash).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("https://ad.example/a", page.getStringExtra("url"));
    assertEquals("广告", page.getStringExtra("title"));
  }

  @Test
  public void theSplashCountsDownFrom05To00BeforeMovingOn() {
    SplashActivity splash = splash();
    List<String> labels = new ArrayList<>();
    // Six one-second steps: the label after each runs from 05 down to 00, and nothing is started
    // before the sixth step, after which the next screen opens and the splash finishes.
    for (int second = 1; second <= 6; second++) {
      assertNull(shadowOf(splash).getNextStartedActivity());
      backend.advance(1);
      labels.add(text(splash.findViewById(R.id.tv_countdown)));
    }
    assertEquals(Arrays.asList("05秒", "04秒", "03秒", "02秒", "01秒", "00秒"), labels);
    assertNotNull(shadowOf(splash).getNextStartedActivity());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void theCloseButtonEndsTheCountdownAndMovesOnOnce() {
    SplashActivity splash = splash();
    // Two seconds in, the label shows 04.
    backend.advance(2);
    splash.findViewById(R.id.close_splash).performClick();
    assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
    // Ten more seconds open no second screen and leave the label at 04, so closing stopped the
    // countdown.
    backend.advance(10);
    assertNull(shadowOf(splash).getNextStartedActivity());
    assertEquals("04秒", text(splash.findViewById(R.id.tv_countdown)));
  }

  @Test
  public void leavingTheSplashBeforeTheCountdownEndsOpensNothingLater() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
    // Backing out and destroying the screen two seconds in must stop the pending countdown: ten
    // more seconds start nothing.
    backend.advance(2);
    splash.get().onBackPressed();
    splash.pause().stop().destroy();
    backend.advance(10);
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
  }

  @Test
  public void theStartButtonOpensLogin() {
    StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
    start.findViewById(R.id.btn_start_login).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    // The start screen finishes as login opens.
    assertTrue(start.isFinishing());
  }

  @Test
  public void agreeingToTheConsentIsStoredAndNotAskedAgain() {
    loginScreen(false);
    Dialog consent = ShadowDialog.getLatestDialog();
    assertTrue(consent.isShowing());
    consent.findViewById(R.id.tv_tips_dialog_confirm).performClick();
    assertFalse(consent.isShowing());
    assertTrue(SpUtils.getInstance().contains("showService"));
    // A second login screen finds the consent stored, so the shown dialogs still number 1.
    loginScreen(false);
    assertEquals(1, ShadowDialog.getShownDialogs().size());
  }

  private static Intent openTitle(LoginActivity login, TextView message, String title) {
    // The message is a Spanned with a clickable span over each title; the span covering the
    // title's text is found and its onClick run directly, as a tap there would. Index 0 throws if
    // the title has no span.
    Spanned text = (Spanned) message.getText();
    int at = text.toString().indexOf(title);
    text.getSpans(at, at + title.length(), ClickableSpan.class)[0].onClick(message);
    return shadowOf(login).getNextStartedActivity();
  }

  @Test
  public void theConsentsTitlesOpenTheirPages() {
    LoginActivity login = loginScreen(false);
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_message);
    // Each title opens WebViewActivity with its own title extra.
    Intent service = openTitle(login, message, "《用户服务协议》");
    assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
    assertEquals("服务协议", service.getStringExtra("title"));
    assertEquals("隐私政策", openTitle(login, message, "《隐私声明》").getStringExtra("title"));
  }

  @Test
  public void refusingTheConsentEndsTheProcess() {
    loginScreen(false);
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_cancel).performClick();
    // Cancel kills the process and stores no consent.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertFalse(SpUtils.getInstance().contains("showService"));
  }

  /** A finger's tap: unlike performClick, a disabled view takes it without a click. */
  private void tap(View view) {
    long now = SystemClock.uptimeMillis();
    // Down and up at 1,1 inside the view, both at the current uptime; settle then handles any
    // request the click sent.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    backend.settle();
  }

  @Test
  public void theSmsCodeIsAskedForAndTheButtonCountsDownFrom60() {
    LoginActivity login = loginScreen(true);
    type(login, PHONE, "");
    View sms = login.findViewById(R.id.btn_sms);
    tap(sms);
    assertEquals(PHONE, param(backend.last("/login/login_yzm"), "phone"));
    TextView button = login.findViewById(R.id.login_getsms);
    // Once the request goes out the label is disabled and greyed.
    assertFalse(button.isEnabled());
    assertEquals(login.getColor(R.color.color_c0c0c0), button.getCurrentTextColor());
    // After 1 second the label reads 60s; after 60 it reads 1s and stays disabled.
    backend.advance(1);
    assertEquals("60s", text(button));
    backend.advance(59);
    assertEquals("1s", text(button));
    assertFalse(button.isEnabled());
    // A tap while counting sends no second request.
    tap(sms);
    assertEquals(1, backend.requests("/login/login_yzm").size());
    // At 61 seconds the label returns to its first text, enabled and blue, and the next tap sends
    // a second request.
    backend.advance(1);
    assertEquals("获取验证码", text(button));
    assertTrue(button.isEnabled());
    assertEquals(login.getColor(R.color.color_3899dd), button.getCurrentTextColor());
    tap(sms);
    assertEquals(2, backend.requests("/login/login_yzm").size());
  }

  @Test
  public void theNumberAndCodeAreCheckedBeforeAnythingIsSent() {
    LoginActivity login = loginScreen(true);
    // 1380013800 has ten digits and is refused both for the code request and for login.
    type(login, "1380013800", "1234");
    login.findViewById(R.id.btn_sms).performClick();
    assertEquals("手机号码无效", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    login.findViewById(R.id.btn_start_login).performClick();
    assertEquals("手机号码无效", ShadowToast.getTextOfLatestToast());
    // A valid number with an empty code is refused before anything is sent.
    type(login, PHONE, "");
    login.findViewById(R.id.btn_start_login).performClick();
    assertEquals("输入验证码", ShadowToast.getTextOfLatestToast());
    backend.settle();
    assertTrue(backend.requests("/login/login_yzm").isEmpty());
    assertTrue(backend.requests("/login/login").isEmpty());
    // No permission is asked either, so these checks come before the permission step.
    assertNull(shadowOf(login).getLastRequestedPermission());
  }

  @Test
  public void signingInStoresTheDriverAndOpensTheOrders() {
    // The reply carries the driver's fields; at_work is a number, the rest strings.
    backend.reply("/login/login", "{\"driver_id\":\"9\",\"head\":\"\",\"name\":\"Li\",\"phone\":\"" + PHONE
        + "\",\"idcard\":\"110\",\"order_count\":\"3\",\"at_work\":1}");
    // All five permissions are granted, so login goes ahead without asking.
    shadowOf(app).grantPermissions(PERMISSIONS);
    LoginActivity login = loginScreen(true);
    type(login, PHONE, "1234");
    login.findViewById(R.id.btn_start_login).performClick();
    backend.settle();
    RecordedRequest sent = backend.last("/login/login");
    assertEquals(PHONE, param(sent, "phone"));
    assertEquals("1234", param(sent, "code"));
    SpUtils sp = SpUtils.getInstance();
    assertEquals("9", sp.get("driver_id", ""));
    assertEquals(PHONE, sp.get("phone", ""));
    assertEquals("110", sp.get("idcard", ""));
    assertEquals("3", sp.get("order_count", ""));
    assertEquals(1, sp.get("at_work", 0));
    // The phone is also stored as the push alias in the jpush preferences.
    assertEquals(PHONE, app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    Intent main = shadowOf(login).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // MainActivity gets the parsed reply as a serializable extra; the location service is started
    // too, and the login screen finishes.
    assertEquals("9", ((LoginResultBean) main.getSerializableExtra("userBean")).getDriver_id());
    assertEquals(GetLocationService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
    assertTrue(login.isFinishing());
  }

  @Test
  public void aRefusedPermissionIsExplainedAndNobodySignsIn() {
    // Fine location, index 1, is left out, so login asks only for it; denying it brings an
    // explaining dialog and sends no login.
    shadowOf(app).grantPermissions(PERMISSIONS[0], PERMISSIONS[2], PERMISSIONS[3], PERMISSIONS[4]);
    LoginActivity login = loginScreen(true);
    type(login, PHONE, "1234");
    login.findViewById(R.id.btn_start_login).performClick();
    PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
    assertEquals(Arrays.asList(PERMISSIONS[1]), Arrays.asList(asked.requestedPermissions));
    login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
    backend.settle();
    Dialog explanation = ShadowDialog.getLatestDialog();
    assertTrue(explanation instanceof IAlertDialog && explanation.isShowing());
    assertTrue(text(explanation.findViewById(R.id.tv_tips_dialog_message)).contains("权限"));
    assertTrue(backend.requests("/login/login").isEmpty());
    assertFalse(login.isFinishing());
  }

  @Test
  public void theAgreementsOpenWithTheirTitleAndText() {
    // Both paths answer with both fields, so each screen must pick its own; the markup is dropped
    // and only the text shown.
    String both = "{\"service_agreement\":\"<b>服务</b>条款\",\"user_agreement\":\"<i>用户</i>条款\"}";
    backend.reply("/login/service_agreement", both).reply("/login/user_agreement", both);
    LoginActivity login = loginScreen(true);
    int[] buttons = {R.id.login_service_agreement, R.id.login_user_agreement};
    String[][] shows = {{"掌上巴士服务协议", "服务条款"}, {"用户协议", "用户条款"}};
    for (int i = 0; i < buttons.length; i++) {
      login.findViewById(buttons[i]).performClick();
      backend.settle();
      Intent intent = shadowOf(login).getNextStartedActivity();
      assertEquals(ShowAgreementActivity.class.getName(), intent.getComponent().getClassName());
      ShowAgreementActivity shown = Robolectric.buildActivity(ShowAgreementActivity.class, intent).setup().get();
      assertEquals(shows[i][0], text(shown.findViewById(R.id.center_text)));
      assertEquals(shows[i][1], text(shown.findViewById(R.id.agreement_detail)));
    }
  }

  @Test
  public void aLocationFixIsReportedWithItsLatitudeAndLongitude() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    // startCommand starts the service as a start request would; the fix is then fed through the
    // location manager's shadow.
    Robolectric.buildService(GetLocationService.class).create().startCommand(0, 1);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    // 31.25 and 121.5 have exact binary forms, so the expected strings carry no rounding digits.
    fix.setLatitude(31.25);
    fix.setLongitude(121.5);
    fix.setTime(System.currentTimeMillis());
    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    backend.settle();
    RecordedRequest report = backend.last("/index/location");
    assertEquals("31.25", param(report, "lat"));
    assertEquals("121.5", param(report, "lng"));
  }

  @Test
  public void theWebPageLoadsItsUrlAndKeepsTheGivenTitle() {
    Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "广告").putExtra("url", "https://ad.example/a");
    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    assertEquals("https://ad.example/a", shadowOf(web.getWebview()).getLastLoadedUrl());
    // Mixed content is never allowed on this page.
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getWebview().getSettings().getMixedContentMode());
    // A title the page reports does not replace the one given in the intent.
    web.getWebview().getWebChromeClient().onReceivedTitle(web.getWebview(), "Page title");
    assertEquals("广告", text(web.findViewById(R.id.center_text)));
  }
}
