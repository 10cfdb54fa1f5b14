/*
 * Checks the orders screen's clock-in by camera, its update prompt and download, and how it reacts
 * to push broadcasts, reusing OrdersTest's static setup, start, reply builders and dialog helpers.
 * Each test starts from quietLoad's stored driver and quiet replies, then changes one reply before
 * start. push sends a broadcast the way the manifest's push receiver gets it, then settles, and
 * every screen start opened is closed after the test.
 */
package com.bradaria.hjcdriver;

import static com.bradaria.hjcdriver.OrdersTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.awen.camera.view.TakePhotoActivity;
import com.bradaria.hjcdriver.activity.*;
import com.ralrarel.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The orders screen's clock-in, update prompt and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {
  @Rule public Backend backend = new Backend();
  private MainActivity main;

  @Before
  public void storedDriver() {
    quietLoad(backend);
  }

  @After
  public void close() {
    closeAll();
  }

  /** Not clocked in: the clock-in dialog opens the camera, whose result comes back here. */
  private void clockInWith(String photoPath) {
    // A clockin of 0, unlike quietLoad's 1, makes the clock-in dialog appear at start.
    backend.reply("/index/clockin_check", "{\"clockin\":\"0\"}");
    main = start(backend);
    alert().findViewById(R.id.daka_layout).performClick();
    ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(TakePhotoActivity.class.getName(), camera.intent.getComponent().getClassName());
    // With a path given, the camera's result is made up with that photoPath extra; with null, a
    // TakePhotoActivity is built from the same intent and its own result intent is used.
    Intent photo = photoPath != null ? new Intent().putExtra("photoPath", photoPath)
        : shadowOf(Robolectric.buildActivity(TakePhotoActivity.class, camera.intent).setup().get()).getResultIntent();
    shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, photo);
    backend.settle();
  }

  /** A push service message (written with ' for "), as the receiver in the manifest gets it. */
  private void push(String message) {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
        .putExtra(JPushInterface.EXTRA_EXTRA, message.replace('\'', '"')));
    backend.settle();
  }

  @Test
  public void clockingInUploadsThePhotoFromTheCamera() {
    clockInWith(null);
    // The upload is multipart, with the photo in a field named image whose file name begins with
    // photo_.
    assertTrue(backend.last("/index/clockin").getBody().readUtf8().contains("name=\"image\"; filename=\"photo_"));
    assertEquals("ok", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aMissingPhotoIsNotUploaded() {
    // A path to no file gets a toast and no upload.
    clockInWith("/nowhere/photo.jpg");
    assertNull(backend.last("/index/clockin"));
    assertEquals("请先拍摄打卡照片", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aNewVersionIsOfferedUntilIgnored() {
    // Code 1.1 is above the app's 1.0, so start shows the prompt with updateMessage as its text.
    version(backend, "1.1", 0);
    main = start(backend);
    assertEquals("Faster", message());
    alert().findViewById(R.id.tv_tips_dialog_cancel).performClick();
    // Cancelling stores the offered code under igronVersionNum, and the next start offers nothing
    // for that code.
    assertEquals("1.1", SpUtils.getInstance().get("igronVersionNum", ""));
    main = start(backend);
    assertNull(alert());
  }

  @Test
  public void aStrongUpdateStaysAndDownloadsForTheInstaller() {
    version(backend, "1.1", 1);
    // The mock server serves 20000 zero bytes as the apk.
    backend.reply("/app.apk", new MockResponse().setBody(new Buffer().write(new byte[20_000])));
    main = start(backend);
    Dialog update = alert();
    // force 1 makes the prompt not cancelable and removes its cancel view.
    assertFalse(shadowOf(update).isCancelable());
    assertNull(update.findViewById(R.id.tv_tips_dialog_cancel));
    update.findViewById(R.id.tv_tips_dialog_confirm).performClick();
    Dialog download = alert();
    backend.settle();
    // Once the whole file has arrived the bar stands at 10000 with the done text, and an install
    // intent points at the saved file of 20000 bytes.
    assertEquals(10_000, ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress());
    assertEquals("下载完成", text(download, R.id.download_progress_text));
    Intent install = shadowOf(main).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(20_000, new File(install.getData().getPath()).length());
  }

  @Test
  public void aMessagePushShowsTheRedDotUntilTheMessagesAreOpened() {
    main = start(backend);
    View dot = main.findViewById(R.id.main_newmessage);
    push("{'type':'message','message_id':'7'}");
    assertEquals(View.VISIBLE, dot.getVisibility());
    main.findViewById(R.id.right_img).performClick();
    assertEquals(View.GONE, dot.getVisibility());
    assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void orderPushesReloadOnlyTheTabsTheyConcern() {
    // Order 5 is on the second tab. While the first tab shows, a create for order 6 leaves that
    // tab at its one load.
    backend.reply(TABS[1], list(order("5", 1, 1, 6, 2)));
    main = start(backend);
    push("{'type':'order_create','order_id':'6'}");
    assertEquals(1, backend.requests(TABS[0]).size());
    main.findViewById(R.id.status_new).performClick();
    backend.settle();
    // On the second tab a create for order 5 brings no reload, while a create for 6 and an add and
    // a cancel for 5 each do: 1 plus 3 is 4.
    push("{'type':'order_create','order_id':'5'}");
    assertEquals(1, backend.requests(TABS[1]).size());
    push("{'type':'order_create','order_id':'6'}");
    push("{'type':'order_add','order_id':'5'}");
    push("{'type':'order_cancel','order_id':'5'}");
    assertEquals(4, backend.requests(TABS[1]).size());
    main.findViewById(R.id.status_finish).performClick();
    backend.settle();
    // On the finished tab, add and cancel bring no reload.
    push("{'type':'order_add','order_id':'5'}");
    push("{'type':'order_cancel','order_id':'5'}");
    assertEquals(1, backend.requests(TABS[3]).size());
  }

  @Test
  public void aPaymentPushIsSpokenAndReloadsTheRunningOrders() {
    main = start(backend);
    main.findViewById(R.id.status_runing).performClick();
    backend.settle();
    push("{'type':'pay_end','order_id':'5','price':'12.5'}");
    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // The shadow never starts the engine itself, so the test calls onInit with SUCCESS; the text
    // is then spoken with the price, 12.5.
    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    assertEquals("收款12.5元", shadowOf(tts).getLastSpokenText());
    assertEquals(2, backend.requests(TABS[2]).size());
  }

  @Test
  public void theNewOrderAlertFollowsTheSoundSetting() {
    List<ShadowMediaPlayer> players = new ArrayList<>();
    // Every player is given a length of 1000 ms so it can be prepared and started, and the shadow
    // of each player created is kept.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    // A nonzero ring volume, 5, so the first push's alert plays.
    RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    push("{'type':'order_create','order_id':'6'}");
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    // One tap in the sound settings changes the new-order alert setting, and the next push creates
    // no second player.
    Robolectric.buildActivity(SoundSetActivity.class).setup().get().findViewById(R.id.ll_neworder_alert).performClick();
    push("{'type':'order_create','order_id':'6'}");
    assertEquals(1, players.size());
  }
}
