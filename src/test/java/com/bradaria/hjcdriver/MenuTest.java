/*
 * Tests the remaining menu screens: emergency contacts, the voice alert, about, feedback, settings
 * with cache and logout, promotion, the WeChat entry screen, update and the share chooser. It uses
 * the Backend rule with Robolectric shadows for toasts, dialogs, started intents and activity
 * results, and helpers from MenuListsTest and OrdersTest. Each test sets replies, opens or acts,
 * settles, then checks the recorded requests and the screen.
 */
package com.bradaria.hjcdriver;

import static com.bradaria.hjcdriver.Backend.param;
import static com.bradaria.hjcdriver.MenuListsTest.json;
import static com.bradaria.hjcdriver.MenuListsTest.next;
import static com.bradaria.hjcdriver.MenuListsTest.open;
import static com.bradaria.hjcdriver.MenuListsTest.start;
import static com.bradaria.hjcdriver.MenuListsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;

import com.bradaria.hjcdriver.activity.*;
import com.bradaria.hjcuser.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The other menu screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
  @Rule public Backend backend = new Backend();
  private final Application app = RuntimeEnvironment.getApplication();
  private static final String SOS_LIST = "/driver/mine/jinji_list";
  /**
   * One contact with jinji_id 4, the id the delete request must carry.
   */
  private static final String ONE_CONTACT = json("{'list':[{'jinji_id':'4','relation':'朋友','phone':'13900000000'}]}");

  private static void confirmLatestDialog() {
    // Presses confirm on the most recently shown dialog, so call it right after the action that
    // showed the dialog.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_confirm).performClick();
  }

  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
  }

  @Test
  public void sosSlotsShowTheContactsOnEveryResumeAndOpenAddOrEdit() {
    // A 500 makes the first list load fail, so every slot must open the add screen without a
    // contact.
    backend.reply(SOS_LIST, new MockResponse().setResponseCode(500));
    ActivityController<SosConnectListActivity> shown = Robolectric.buildActivity(SosConnectListActivity.class,
        new Intent(app, SosConnectListActivity.class)).setup();
    Activity a = shown.get();
    backend.settle();
    click(a, R.id.sos_add1); // the list failed: every slot is empty
    assertFalse(next().hasExtra("sosBean"));
    backend.reply(SOS_LIST, ONE_CONTACT);
    // Pausing and resuming reloads the list, so the new reply shows without reopening the screen.
    shown.pause().resume();
    backend.settle();
    assertEquals("朋友", text(a, R.id.sos_name1));
    click(a, R.id.sos_add2);
    // With one contact only slot 1 is filled: slot 2 opens a blank add screen and slot 1 passes
    // its sosBean.
    assertFalse(next().hasExtra("sosBean"));
    click(a, R.id.sos_add1);
    assertTrue(next().hasExtra("sosBean"));

    backend.reply(SOS_LIST, json("{'list':[]}"));
    shown.pause().resume();
    backend.settle();
    // An empty list on a later resume puts slot 1 back to its default label.
    assertEquals("紧急联系人1", text(a, R.id.sos_name1));
  }

  @Test
  public void calling110AsksFirstThenReportsAndOpensTheDialer() {
    backend.reply(SOS_LIST, json("{'list':[]}"));
    Activity a = open(SosConnectListActivity.class);
    backend.settle();
    click(a, R.id.iv_sos_callpolice);
    // The first tap only asks, so nothing starts before the confirm; after it, one report request
    // goes out and the dialer opens on 110.
    assertNull(next());
    confirmLatestDialog();
    backend.settle();
    assertEquals(1, backend.requests("/driver/index/baojing").size());
    Intent dial = next();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:110", dial.getDataString());
  }

  @Test
  public void aNewSosContactTakesThePickedRelationAndElevenDigits() {
    SosConnectAddActivity a = open(SosConnectAddActivity.class);
    click(a, R.id.btn_add_choosetype);
    Dialog picker = ShadowDialog.getLatestDialog();
    // The dialog content's first child holds the wheel as its second child; value 2 picks the
    // relation asserted next.
    ViewGroup layoutAndWheel = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    ((NumberPicker) layoutAndWheel.getChildAt(1)).setValue(2);
    picker.findViewById(R.id.tv_add).performClick();
    assertEquals("朋友", text(a, R.id.tv_choose_ship_text));

    EditText phone = a.findViewById(R.id.et_sosadd_phone);
    phone.setText("1380013800");
    // The phone check runs on the Rx test clock, so a second must pass before it decides: ten
    // digits keep submit disabled and eleven enable it.
    backend.advance(1);
    assertFalse(a.findViewById(R.id.btn_add_submit).isEnabled());
    phone.setText("13800138000");
    backend.advance(1);
    assertTrue(a.findViewById(R.id.btn_add_submit).isEnabled());
    phone.setText("138001380"); // before the 500 ms check
    click(a, R.id.btn_add_submit);
    // Submit checks the current text again, so nine digits typed after the check passed still fail
    // with a toast.
    assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
    // Moving the clock on three seconds runs out the timers started so far before the real submit.
    backend.advance(3);

    phone.setText("13800138000");
    click(a, R.id.btn_add_submit);
    // A second tap must not send again: exactly one request is recorded, with jinji_id 0 for a new
    // contact.
    click(a, R.id.btn_add_submit);
    backend.settle();
    assertEquals(1, backend.requests("/driver/mine/jinji").size());
    RecordedRequest sent = backend.last("/driver/mine/jinji");
    assertEquals("0", param(sent, "jinji_id"));
    assertEquals("朋友", param(sent, "relation"));
    assertEquals("13800138000", param(sent, "phone"));
    assertTrue(a.isFinishing());
  }

  @Test
  public void anSosContactIsEditedWithANewNumberOrDeleted() throws Exception {
    backend.reply(SOS_LIST, ONE_CONTACT);
    Activity list = open(SosConnectListActivity.class);
    backend.settle();
    click(list, R.id.sos_add1);
    SosConnectAddActivity a = start(next());
    assertEquals("编辑紧急联系人", text(a, R.id.center_text));
    // For an existing contact submit stays disabled until the number differs from the stored one.
    backend.advance(1);
    assertFalse(a.findViewById(R.id.btn_add_submit).isEnabled());
    ((EditText) a.findViewById(R.id.et_sosadd_phone)).setText("13900000001");
    backend.advance(1);
    assertTrue(a.findViewById(R.id.btn_add_submit).isEnabled());

    // Delete asks first; confirming sends the contact's id, 4, and closes the screen.
    click(a, R.id.btn_add_delete);
    confirmLatestDialog();
    backend.settle();
    assertEquals("4", param(backend.last("/driver/mine/jinji_remove"), "jinji_id"));
    assertTrue(a.isFinishing());
  }

  @Test
  public void theVoiceRowStoresTheAlertTheSwitchReads() {
    Activity a = open(SoundSetActivity.class);
    // With nothing stored the switch starts checked; a tap stores "1", after which a fresh screen
    // shows it unchecked, and a tap there stores "0".
    assertTrue(((CheckBox) a.findViewById(R.id.cb_neworder_alert)).isChecked());
    click(a, R.id.ll_neworder_alert);
    assertEquals("1", SpUtils.getInstance().get("setNewOrderAlert", ""));
    a = open(SoundSetActivity.class);
    assertFalse(((CheckBox) a.findViewById(R.id.cb_neworder_alert)).isChecked());
    click(a, R.id.ll_neworder_alert);
    assertEquals("0", SpUtils.getInstance().get("setNewOrderAlert", ""));
  }

  @Test
  public void aboutRendersThePlatformText() {
    backend.reply("/driver/mine/about_us", json("{'about_us':'<p>We <b>drive</b></p>'}"));
    Activity a = open(PlatformInfoActivity.class);
    backend.settle();
    // The HTML is rendered as text, so only the words remain.
    assertEquals("We drive", text(a, R.id.about_us_info).trim());
  }

  /**
   * The add button must start ACTION_GET_CONTENT for a result, which is answered with a temp file
   * holding content so each picture can be found in the upload body.
   */
  private static void pickPicture(Activity a, String content) throws Exception {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the copies are named by the time
    click(a, R.id.feedback_add_image);
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    File picture = File.createTempFile("picked", ".jpg");
    Files.write(picture.toPath(), content.getBytes());
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void feedbackNeedsTextAndSendsTheRemainingPicturesAsFiles() throws Exception {
    FeedBackActivity a = open(FeedBackActivity.class);
    click(a, R.id.btn_feedback_submit);
    assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
    pickPicture(a, "first");
    pickPicture(a, "second");
    RecyclerView pictures = a.findViewById(R.id.recyclerView);
    // Two picks show two picture rows; deleting the first leaves only the second.
    assertEquals(2, pictures.getChildCount());
    pictures.getChildAt(0).findViewById(R.id.feedback_delete).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, pictures.getChildCount());

    ((EditText) a.findViewById(R.id.feedback_content)).setText("Too slow");
    click(a, R.id.btn_feedback_submit);
    backend.settle();
    RecordedRequest sent = backend.last("/driver/mine/feedback");
    assertEquals("Too slow", param(sent, "content"));
    // param reads a clone of the body, so it had to run before this readUtf8, which consumes the
    // body.
    String body = sent.getBody().readUtf8();
    assertTrue(body.contains("name=\"image[0]\"; filename=\"feedback_"));
    // The remaining picture goes up as image[0] under a feedback_ file name; the deleted one's
    // bytes and any second slot are absent.
    assertTrue(body.contains("second") && !body.contains("first") && !body.contains("image[1]"));
    assertTrue(a.isFinishing());
  }

  /** The cache is read on the io scheduler. */
  private static void awaitText(Activity a, int id, String expected) throws InterruptedException {
    // Polls up to 500 times, 10 ms apart, idling the main looper each time so a posted result
    // shows; after about five seconds the assert fails with the last text.
    for (int i = 0; i < 500 && !text(a, id).equals(expected); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(expected, text(a, id));
  }

  @Test
  public void settingsShowTheCacheSizeAndClearingEmptiesIt() throws Exception {
    // 2048 bytes in the cache directory show as "2.00KB", and clearing must bring it to "0.00KB".
    Files.write(new File(app.getCacheDir(), "cached").toPath(), new byte[2048]);
    Activity a = open(SetActivity.class);
    awaitText(a, R.id.tv_cache_size, "2.00KB");
    click(a, R.id.set_clearcache);
    Dialog clearing = ShadowDialog.getLatestDialog();
    awaitText(a, R.id.tv_cache_size, "0.00KB");
    // Two seconds on the Rx clock let the screen dismiss its clearing dialog.
    backend.advance(2);
    assertFalse(clearing.isShowing());
  }

  private void logOutAnswered(MockResponse answer) {
    // A main screen is started first, so the logout can be seen closing it, and everything is
    // closed again at the end.
    OrdersTest.quietLoad(backend);
    MainActivity main = OrdersTest.start(backend);
    // An alias is set so the check below shows logout taking "alias" out of the jpush preferences.
    JPushInterface.setAlias(app, 0, "9");
    backend.reply("/driver/login/logout", answer);
    Activity a = open(SetActivity.class);
    click(a, R.id.btn_set_exit);
    confirmLatestDialog();
    backend.settle();
    // The request names the stored driver, 9; afterwards no one is logged in, login is the next
    // screen, and both screens are finishing.
    assertEquals("9", param(backend.last("/driver/login/logout"), "driver_id"));
    assertFalse(UserUtils.isLogin());
    assertFalse(app.getSharedPreferences("jpush", 0).contains("alias"));
    assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    assertTrue(a.isFinishing());
    assertTrue(main.isFinishing());
    OrdersTest.closeAll();
  }

  @Test
  public void logoutClearsTheDriverWhetherOrNotTheCallSucceeds() {
    // A success and a 500 must leave the device in the same logged-out state.
    logOutAnswered(Backend.ok("{}"));
    logOutAnswered(new MockResponse().setResponseCode(500));
  }

  @Test
  public void promotionShowsTheQrCodeSavesItAndNamesMissingApps() throws Exception {
    UserUtils.login("9", "", "Li", "13800138000", "110", "3", 0);
    // Both storage permissions are granted so saving the image needs no prompt.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    backend.reply("/driver/index/share", json("{'share_title':'Ride with us','share_image':''}"));
    TuiGuangActivity a = open(TuiGuangActivity.class);
    backend.settle();
    // The 300 ms idle lets the screen finish showing the code after the share reply arrives.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals("Ride with us", a.getShareBean().getShare_title());
    Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_ecode)).getDrawable()).getBitmap();
    int w = qr.getWidth(), h = qr.getHeight();
    int[] pixels = new int[w * h];
    qr.getPixels(pixels, 0, w, 0, 0, w, h);
    // The image is decoded back with ZXing, so the check is on its text, which ends in the
    // logged-in driver's id, 9.
    BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    assertEquals("https://share.example/driver/share/9", new QRCodeReader().decode(image).getText());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    click(a, R.id.tuiguang_saveimage);
    // The toast carries the saved path after its prefix; it must lie under external storage and
    // name a non-empty file.
    String saved = ShadowToast.getTextOfLatestToast().replace("已保存到相册：", "");
    assertTrue(saved.startsWith(Environment.getExternalStorageDirectory() + "/"));
    assertTrue(new File(saved).length() > 0);

    click(a, R.id.tuiguang_share);
    Dialog panel = ShadowDialog.getLatestDialog();
    panel.findViewById(R.id.image_share_wx).performClick();
    // With no share apps installed under Robolectric, each of the three targets reports its app
    // missing in a toast.
    assertEquals("你未安装微信.分享失败.", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    panel.findViewById(R.id.image_share_wxpyq).performClick();
    assertEquals("你未安装微信.分享失败.", ShadowToast.getTextOfLatestToast());
    panel.findViewById(R.id.image_share_qq).performClick();
    assertEquals("未安装QQ.分享失败..", ShadowToast.getTextOfLatestToast());
  }

  /** The intent WeChat sends the app's WXEntryActivity with a share's or login's result. */
  private Intent weChatResult(BaseResp resp, int errCode) {
    // The response is written into a Bundle and sent with the sender's message fields: token key,
    // content, SDK version, package and checksum.
    resp.errCode = errCode;
    Bundle extras = new Bundle();
    resp.toBundle(extras);
    String content = "weixin://sendresp";
    int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
    return new Intent(app, WXEntryActivity.class).putExtras(extras)
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        .putExtra("_mmessage_content", content)
        .putExtra("_mmessage_sdkVersion", sdk)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        // The SDK's own message checksum, the one WeChat signs with.
        .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
  }

  @Test
  public void aWeChatShareOrLoginResultClosesTheEntryScreen() throws Exception {
    // WeChat starts <app package>.wxapi.WXEntryActivity.
    Intent fromWeChat = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
    // The manifest must resolve that name through an alias to this package's WXEntryActivity.
    assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(fromWeChat, 0).activityInfo.targetActivity);
    ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
        new Intent(app, WXEntryActivity.class)).setup();
    // Opened without a result the screen stays; the first result arrives through onNewIntent.
    assertFalse(entry.get().isFinishing());
    entry.newIntent(weChatResult(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK));
    assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
    // A successful share toasts and closes; a cancelled one closes silently, and a login result
    // closes as well.
    assertTrue(entry.get().isFinishing());

    ShadowToast.reset();
    assertTrue(start(weChatResult(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
    assertEquals(0, ShadowToast.shownToastCount());
    assertTrue(start(weChatResult(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK)).isFinishing());
  }

  @Test
  public void updateShowsOnlyANewerVersionAndDownloadsItWithProgress() {
    String versionFile = "/driver/version.json";
    // The version reply points at a path the backend answers with "APK" and carries versionCode
    // "2.0", shown as "v.2.0".
    backend.reply(versionFile, new MockResponse().setBody(json(
        "{'url':'https://service.example/driver/app.apk','updateMessage':'Faster','versionCode':'2.0'}")));
    backend.reply("/driver/app.apk", new MockResponse().setBody("APK"));
    Activity a = open(UpdateActivity.class);
    backend.settle();
    assertEquals("v.2.0", text(a, R.id.version_code));
    assertEquals("Faster", text(a, R.id.updateMessage));
    click(a, R.id.download_btn);
    Dialog download = ShadowDialog.getLatestDialog();
    backend.settle();
    // A finished download sets progress to 10000 and the completion text, then starts an intent on
    // the saved hjcdriver.apk.
    assertEquals(10000, ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress());
    assertEquals("下载完成", ((TextView) download.findViewById(R.id.download_progress_text)).getText().toString());
    assertTrue(next().getDataString().endsWith("/hjcdriver.apk"));

    backend.reply(versionFile, new MockResponse().setBody(json("{'updateMessage':'Same','versionCode':'1.0'}")));
    a = open(UpdateActivity.class);
    backend.settle();
    // A reply with version 1.0 must not show its message.
    assertFalse(text(a, R.id.updateMessage).equals("Same"));
  }

  @Test
  public void theShareChooserOpensOnItsLayout() {
    ViewGroup content = open(ShareChoosePopActivity.class).findViewById(R.id.content);
    // The chooser's title is the first child of the first child of its content view.
    assertEquals("分享", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
  }
}
