/*
 * Drives MainActivity under Robolectric against the Backend rule's canned replies, and checks what
 * the driver sees and what each tap sends. Every test starts from quietLoad, which stores a
 * signed-in driver and gives each tab an empty list. A test then overrides single paths before
 * start builds the screen and settles. The builders list, order and passenger write JSON with
 * single quotes, which list turns into double quotes. Helpers read the newest app dialog, a row's
 * views or a request's form field, and close tears down every screen opened through start;
 * PushAndUpdateTest imports these static helpers.
 */
package com.bradaria.hjcdriver;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bradaria.hjcdriver.activity.*;
import com.bradaria.hjcdriver.bean.MainOrderUserBean;
import com.bradaria.hjcdriver.fragment.ShowPayCodeFragment;
import com.bradaria.hjcdriver.utils.IAlertDialog;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders screen: tabs and paging, cards, trip start, pick-up, arrival, calls, duty, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
  /**
   * The list paths of the four tabs, in the order of the tab buttons the first test clicks; index
   * 0 is the tab loaded at start, since its request is checked right after start.
   */
  static final String[] TABS = {"/order/weipaidan", "/order/index", "/order/underway", "/order/finish"};
  @Rule public Backend backend = new Backend();
  /**
   * Static because start and closeAll are static and shared with PushAndUpdateTest; it grows by
   * one on each start call, so a test that starts twice leaves two screens for closeAll.
   */
  private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();
  private MainActivity main;

  @Before
  public void storedDriver() {
    // Runs before each test, so a test's own backend.reply calls come later and replace these
    // defaults for the same path, as the clock-in and version tests do.
    quietLoad(backend);
  }

  @After
  public void close() {
    closeAll();
  }

  /** A stored driver (permissions granted, clocked in, on the app's version 1.0); empty tabs. */
  static void quietLoad(Backend backend) {
    // The arguments follow the login reply's fields in order, from driver_id to at_work. The phone
    // is the one every passenger here carries, the id card and count are what the drawer and
    // sign-in tests read back, and at_work starts at 0.
    UserUtils.login("9", "", "Li", "13800138000", "110", "3", 0);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA);
    // A clockin of 1 keeps the clock-in dialog from opening at start; PushAndUpdateTest replies 0
    // to get it.
    backend.reply("/index/clockin_check", "{\"clockin\":\"1\"}");
    // Version 1.0 with force 0 raises no update prompt, as the first test checks; a higher code
    // such as 1.1 brings the prompt.
    version(backend, "1.0", 0);
    // Every tab starts empty, so the empty view shows and any tab a test clicks gets a reply.
    for (String tab : TABS) backend.reply(tab, list());
  }

  static void version(Backend backend, String code, int force) {
    // The download url points back at the mock server's /app.apk, so a test that replies on that
    // path serves the file the update downloads; force goes in unquoted, as a JSON number.
    backend.reply("/version.json", new MockResponse().setBody("{\"url\":\"" + backend.server.url("/app.apk")
        + "\",\"updateMessage\":\"Faster\",\"versionCode\":\"" + code + "\",\"force\":" + force + "}"));
  }

  /** MainActivity as the splash starts it for a stored driver. */
  static MainActivity start(Backend backend) {
    // setup takes the activity through create, start and resume, which is when the screen sends
    // its first requests.
    opened.add(Robolectric.buildActivity(MainActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup());
    // settle runs before the screen is returned, so callers see the state after those first
    // replies.
    backend.settle();
    return opened.get(opened.size() - 1).get();
  }

  /** Closes the screens, so that none is left on the event bus (which outlives the test). */
  static void closeAll() {
    // Called from each test's After method; each screen is paused, stopped and destroyed in the
    // order a leaving activity goes through, and the list is then emptied so the next test starts
    // with none.
    for (ActivityController<MainActivity> screen : opened) screen.pause().stop().destroy();
    opened.clear();
  }

  /** The reply of a tab; the orders are written with ' for ". */
  static String list(String... orders) {
    // Every single quote becomes a double quote, so an order built here cannot carry an apostrophe
    // in a value; with no orders this gives an empty list.
    return ("{'list':[" + String.join(",", orders) + "]}").replace('\'', '"');
  }

  /**
   * seats and users fill seat_num and user_num, from which the card's seats-left figure comes: 6
   * and 2 show 4. towards picks which city the card shows first, status sets the card's label and
   * colour, and passengers fill user_order.
   */
  static String order(String id, int status, int towards, int seats, int users, String... passengers) {
    return "{'order_id':'" + id + "','orderno':'N" + id + "','banci':'K7','status':" + status + ",'towards':" + towards
        + ",'seat_num':" + seats + ",'user_num':" + users + ",'start_time':'2024-05-03 08:30','start_city':'Shenyang'"
        + ",'end_city':'Dalian','user_order':[" + String.join(",", passengers) + "]}";
  }

  /** Passenger order 51 (phone 13800138000); more adds fields such as type, pay_true, hangban. */
  static String passenger(int status, int payStatus, String more) {
    // start_time here is in seconds, unlike the order's formatted start_time; status and
    // pay_status decide which buttons and payment steps the tests reach, and more must begin with
    // a comma.
    return "{'user_order_id':'51','phone':'13800138000','start_time':'1714696200','remark':'Two bags','status':"
        + status + ",'pay_status':" + payStatus + more + "}";
  }

  /** The app dialog (IAlertDialog) on screen, or null. */
  static Dialog alert() {
    // Walks from the newest shown dialog back to the oldest and returns the first IAlertDialog
    // still showing, so a dismissed dialog or one of another type is passed over.
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i) instanceof IAlertDialog && shown.get(i).isShowing()) return shown.get(i);
    }
    return null;
  }

  static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The message of the app dialog on screen. */
  static String message() {
    // Throws when no app dialog is showing, since alert then gives null.
    return text(alert(), R.id.tv_tips_dialog_message);
  }

  static void confirm() {
    // Taps the confirm view of the newest app dialog; like message, it needs one on screen.
    alert().findViewById(R.id.tv_tips_dialog_confirm).performClick();
  }

  private static int drawn(View view) {
    // An ImageView is judged by its image, any other view by its background; the shadow gives the
    // resource id the drawable was loaded from, which the tests compare with R.drawable ids.
    Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
    return shadowOf(drawable).getCreatedFromResId();
  }

  private View row(int position) {
    RecyclerView orders = main.findViewById(R.id.recyclerView);
    // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position must
    // be on screen.
    return orders.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Taps the card at position; gives its detail panel. */
  private View expand(int position) {
    // A tap toggles the card, so a second tap on the same card folds it again, as the fold test
    // shows.
    row(position).findViewById(R.id.cardView).performClick();
    return row(position).findViewById(R.id.item_order_detail_panel_layout);
  }

  /** A form field of the last request to path. */
  private String sent(String path, String field) {
    return Backend.param(backend.last(path), field);
  }

  private MainOrderUserBean firstPassenger() {
    // The first passenger of the first order in the adapter's data, whose pay_status the payment
    // tests read after a tap.
    return main.mainOrderAdapter.getData().get(0).getUser_order().get(0);
  }

  @Test
  public void theTabsLoadTheirOrdersFromPageOneAndShowTheEmptyView() {
    main = start(backend);
    // quietLoad's clock-in and version replies leave no dialog after start.
    assertNull(alert());
    // The first tab asks for ten orders a page; the paging test builds on this.
    assertEquals("10", sent(TABS[0], "limit"));
    assertTrue(main.findViewById(R.id.nodata_alert).isShown());
    int[] tabs = {R.id.status_weipaidan, R.id.status_new, R.id.status_runing, R.id.status_finish};
    // Clicks the tabs from last to first and checks that each tab's request starts at page 1.
    for (int i = 3; i >= 0; i--) {
      main.findViewById(tabs[i]).performClick();
      backend.settle();
      assertEquals("1", sent(TABS[i], "page"));
    }
  }

  @Test
  public void aFullPageOpensTheNextAShortOneEndsAndRefreshStartsOver() throws Exception {
    String[] ten = new String[10];
    // Ten orders fill a page of limit 10, so the screen expects another page.
    Arrays.fill(ten, order("5", 0, 1, 6, 2));
    backend.reply(TABS[0], list(ten));
    main = start(backend);
    // Replaces the first tab's reply before scrolling, so page 2 brings a single order.
    backend.reply(TABS[0], list(order("6", 0, 1, 6, 2)));
    RecyclerView orders = main.findViewById(R.id.recyclerView);
    orders.scrollBy(0, 100_000);
    backend.settle();
    assertEquals("2", sent(TABS[0], "page"));
    // One order is short of a page, so scrolling again sends nothing: two requests in all, and 10
    // plus 1 orders shown.
    orders.scrollBy(0, 100_000);
    backend.settle();
    assertEquals(2, backend.requests(TABS[0]).size());
    assertEquals(11, main.mainOrderAdapter.getData().size());

    // Pulling to refresh asks for page 1 again; the reply is still the one-order list, so the
    // adapter drops to 1 order instead of adding to 11.
    Backend.pull(main.findViewById(R.id.refreshLayout));
    backend.settle();
    assertEquals("1", sent(TABS[0], "page"));
    assertEquals(1, main.mainOrderAdapter.getData().size());
  }

  @Test
  public void aCardShowsItsStatusCitiesByDirectionAndSeatsLeft() {
    // Order 5 has 6 seats and 2 users, 4 left. Order 6 puts 7 users on 6 seats and its card shows
    // 0, not -1; its towards of 2 puts Dalian first, where towards 1 shows Shenyang.
    backend.reply(TABS[0], list(order("5", 0, 1, 6, 2), order("6", 3, 2, 6, 7)));
    main = start(backend);
    View open = row(0), done = row(1);
    assertEquals("未派单", text(open, R.id.order_status));
    assertEquals(ContextCompat.getColor(main, R.color.color_ff2727), ((TextView) open.findViewById(R.id.order_status)).getCurrentTextColor());
    assertEquals("Shenyang", text(open, R.id.order_start));
    // The card drops the year from start_time and keeps month, day and time.
    assertEquals("05-03 08:30", text(open, R.id.order_start_time));
    assertEquals("4", text(open, R.id.order_rest_num));
    assertEquals("已完成", text(done, R.id.order_status));
    // A status 3 order gets its own label and a grey colour, against the red of status 0.
    assertEquals(ContextCompat.getColor(main, R.color.color_c8c8c8), ((TextView) done.findViewById(R.id.order_status)).getCurrentTextColor());
    assertEquals("Dalian", text(done, R.id.order_start));
    assertEquals("0", text(done, R.id.order_rest_num));
  }

  @Test
  public void tappingACardListsItsPassengersAndTappingAgainFoldsIt() {
    // Two passengers of order 5: the first paid, with a price and a flight, the second unpaid and
    // of another type.
    backend.reply(TABS[0], list(order("5", 2, 1, 6, 2,
        passenger(0, 1, ",'type':'1','pay_true':'30','hangban':'CA1'"), passenger(0, 0, ",'type':'2'"))));
    main = start(backend);
    ViewGroup detail = (ViewGroup) expand(0), top = (ViewGroup) detail.getChildAt(0);
    // The passenger rows are the last two children of the panel's first child.
    View first = top.getChildAt(top.getChildCount() - 2), second = top.getChildAt(top.getChildCount() - 1);
    assertEquals(GONE, row(0).findViewById(R.id.item_order_smple_panel_layout).getVisibility());
    // Rows are numbered from 1 in the order of user_order.
    assertEquals("1单", text(first, R.id.item_order_index));
    assertEquals("2单", text(second, R.id.item_order_index));
    // The middle four digits of 13800138000 are hidden.
    assertEquals("138****8000", text(first, R.id.item_order_phone));
    assertEquals("订单类型：机场订单", text(first, R.id.item_order_ordertype));
    assertEquals("订单类型：货物订单", text(second, R.id.item_order_ordertype));
    // The seconds value is made milliseconds, 1714696200 to 1714696200000, and formatted with the
    // same pattern in the default time zone, so the check holds in any zone.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1714696200_000L)), text(first, R.id.item_order_start_time));
    assertEquals("备注：Two bags", text(first, R.id.item_order_remark));
    assertEquals("￥30", text(first, R.id.item_order_price));
    // The price row shows only for the passenger with pay_true, and the pay-status icon follows
    // pay_status 1 or 0.
    assertEquals(VISIBLE, first.findViewById(R.id.ll_order_price).getVisibility());
    assertEquals(GONE, second.findViewById(R.id.ll_order_price).getVisibility());
    assertEquals("CA1", text(first, R.id.item_order_flight));
    assertEquals(R.drawable.yizhifu, drawn(first.findViewById(R.id.iv_pay_status)));
    assertEquals(R.drawable.daizhifu, drawn(second.findViewById(R.id.iv_pay_status)));

    // A second tap folds the card: the short panel returns and the detail panel is emptied, not
    // just hidden.
    row(0).findViewById(R.id.cardView).performClick();
    assertEquals(VISIBLE, row(0).findViewById(R.id.item_order_smple_panel_layout).getVisibility());
    assertEquals(0, detail.getChildCount());
  }

  @Test
  public void startingADispatchedTripSendsItAndReloadsTheList() {
    // A status 1 order is the one the trip-start button acts on.
    backend.reply(TABS[0], list(order("5", 1, 1, 6, 2)));
    main = start(backend);
    expand(0).findViewById(R.id.start_order_layout_text).performClick();
    assertEquals("确定发车?", message());
    // The trip is sent only after the confirm dialog.
    confirm();
    backend.settle();
    assertEquals("5", sent("/order/send", "order_id"));
    assertEquals("ok", ShadowToast.getTextOfLatestToast());
    // The list is asked for a second time, after the first load at start.
    assertEquals(2, backend.requests(TABS[0]).size());
  }

  @Test
  public void pickingUpAPaidPassengerMovesTheButtonsOnToArrival() {
    // With pay_status 1, picking up goes straight to /order/geton.
    backend.reply(TABS[0], list(order("5", 2, 1, 6, 2, passenger(0, 1, ""))));
    main = start(backend);
    View detail = expand(0);
    detail.findViewById(R.id.item_btn_jieke).performClick();
    backend.settle();
    assertEquals("51", sent("/order/geton", "user_order_id"));
    // After the pick-up the button loses its click listener and the arrival button turns blue.
    assertFalse(detail.findViewById(R.id.item_btn_jieke).hasOnClickListeners());
    assertEquals(R.drawable.select_btn_blue_bg, drawn(detail.findViewById(R.id.item_btn_daoda)));
    detail.findViewById(R.id.item_btn_daoda).performClick();
    // The arrival prompt names the last four digits of the phone, 8000 for 13800138000.
    assertEquals("确认尾号为：8000的乘客到达目的地？", message());
  }

  @Test
  public void pickingUpAnUnpaidPassengerShowsThePayCodeOfTheChosenWay() {
    // With pay_status 0, picking up asks for a pay code instead of sending geton.
    backend.reply(TABS[0], list(order("5", 2, 1, 6, 2, passenger(0, 0, ""))));
    main = start(backend);
    expand(0).findViewById(R.id.item_btn_jieke).performClick();
    backend.settle();
    Dialog pay = alert();
    assertEquals("51", sent("/order/orderpay", "user_order_id"));
    // The first pay-code request uses pay_type 1; the two pay-way views switch it to 0 and back to
    // 1, each sending a new request.
    assertEquals("1", sent("/order/orderpay", "pay_type"));
    pay.findViewById(R.id.layout_paytype_zhifubao).performClick();
    backend.settle();
    assertEquals("0", sent("/order/orderpay", "pay_type"));
    pay.findViewById(R.id.layout_paytype_weixin).performClick();
    backend.settle();
    assertEquals("1", sent("/order/orderpay", "pay_type"));

    // The next button closes the dialog, marks the passenger paid only in the adapter's data and
    // sends no geton; the list is then reloaded, the second request.
    pay.findViewById(R.id.btn_next).performClick();
    assertFalse(pay.isShowing());
    assertEquals(1, firstPassenger().getPay_status());
    assertNull(backend.last("/order/geton"));
    backend.settle();
    assertEquals(2, backend.requests(TABS[0]).size());
  }

  @Test
  public void thePayCodeDialogShowsTheCodeItIsSent() {
    backend.reply("/order/orderpay", "{\"qrcode\":\"http://127.0.0.1:1/qr.png\"}");
    main = start(backend);
    // The fragment is shown on its own, not from a pick-up; the test expects its image to keep the
    // loading drawable once the reply is settled.
    ShowPayCodeFragment pay = new ShowPayCodeFragment();
    pay.show(main.getSupportFragmentManager(), "pay");
    backend.settle();
    assertEquals(R.drawable.loading, drawn(pay.getView().findViewById(R.id.image_paycode_code)));
  }

  @Test
  public void arrivingOnceThePaymentIsInEndsThePassengersTrip() {
    // Passenger status 2 with pay_status 0, and the payment check replies 1, so arrival goes on to
    // /order/getoff.
    backend.reply(TABS[0], list(order("5", 2, 1, 6, 2, passenger(2, 0, ""))));
    backend.reply("/order/pay_confirm", "{\"pay_status\":1}");
    main = start(backend);
    View detail = expand(0);
    detail.findViewById(R.id.item_btn_daoda).performClick();
    confirm();
    backend.settle();
    assertEquals("51", sent("/order/pay_confirm", "user_order_id"));
    assertEquals("51", sent("/order/getoff", "user_order_id"));
    // All three passenger buttons turn grey once the trip ends.
    for (int button : new int[] {R.id.item_btn_jieke, R.id.item_btn_shancghe, R.id.item_btn_daoda}) {
      assertEquals(R.drawable.shape_btn_gray, drawn(detail.findViewById(button)));
    }
    // The local pay_status follows the check's reply of 1.
    assertEquals(1, firstPassenger().getPay_status());
  }

  @Test
  public void arrivingBeforeThePaymentShowsThePayCodeAgain() {
    backend.reply(TABS[0], list(order("5", 2, 1, 6, 2, passenger(2, 0, ""))));
    // The check replies 0, so no getoff is sent and the pay code is asked for again.
    backend.reply("/order/pay_confirm", "{\"pay_status\":0}");
    main = start(backend);
    expand(0).findViewById(R.id.item_btn_daoda).performClick();
    confirm();
    backend.settle();
    assertNull(backend.last("/order/getoff"));
    assertEquals("51", sent("/order/orderpay", "user_order_id"));
    alert().findViewById(R.id.btn_next).performClick();
    // Unlike the pick-up path, the next button here leaves the local pay_status at 0.
    assertEquals(0, firstPassenger().getPay_status());
    backend.settle();
    assertEquals(2, backend.requests(TABS[0]).size());
  }

  @Test
  public void callingAPassengerOpensTheDialerExceptOnAFinishedOrder() {
    backend.reply(TABS[0], list(order("5", 2, 1, 6, 2, passenger(2, 1, "")), order("6", 3, 1, 6, 2, passenger(3, 1, ""))));
    main = start(backend);
    // Order 6 has status 3 and its call view is gone; order 5's call view asks for confirmation
    // first.
    assertEquals(GONE, expand(1).findViewById(R.id.item_order_call).getVisibility());
    expand(0).findViewById(R.id.item_order_call).performClick();
    confirm();
    Intent dial = shadowOf(main).getNextStartedActivity();
    // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13800138000", dial.getDataString());
  }

  @Test
  public void goingOnAndOffDutyFlipsTheIconAndTheStoredFlagAcrossRestarts() {
    // The stored flag starts at 0 from quietLoad; the first tap sends that current value, 0, then
    // stores 1.
    main = start(backend);
    main.findViewById(R.id.main_chuche).performClick();
    assertEquals("确定出车？", message());
    confirm();
    backend.settle();
    assertEquals("0", sent("/index/at_work", "at_work"));
    // The get defaults, 0 here and 1 below, differ from the expected values, so each check proves
    // a write.
    assertEquals(1, SpUtils.getInstance().get("at_work", 0));

    // A second start reads the stored flag and shows the other icon.
    main = start(backend);
    assertEquals(R.drawable.icon_shouche, drawn(main.findViewById(R.id.main_chuche)));
    main.findViewById(R.id.main_chuche).performClick();
    assertEquals("确定收车？", message());
    confirm();
    backend.settle();
    assertEquals("1", sent("/index/at_work", "at_work"));
    assertEquals(0, SpUtils.getInstance().get("at_work", 1));
    assertEquals(R.drawable.icon_chuche, drawn(main.findViewById(R.id.main_chuche)));
  }

  @Test
  public void theDrawerShowsTheDriverAndItsRowsAndButtonsOpenTheirScreens() {
    // The order_count of 12 from /mine/index is what the drawer shows, not the 3 stored at login.
    backend.reply("/mine/index", "{\"order_count\":\"12\"}");
    main = start(backend);
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    main.findViewById(R.id.left_bar).performClick();
    // idleFor runs the drawer's timed steps for a second before the settling step below.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    drawer.computeScroll(); // the settling step a drawn frame would run; Robolectric draws nothing
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    assertEquals("13800138000", text(drawer, R.id.phone));
    assertEquals("110", text(drawer, R.id.idcard));
    assertEquals("12", text(drawer, R.id.order_count));

    // Two rows, menu_sosconnect and main_safe_btn, open the same screen; each click's started
    // activity is read at once, so rows and screens stay in step.
    int[] rows = {R.id.driver_recode, R.id.menu_sosconnect, R.id.menu_help_center, R.id.menu_aboutus,
        R.id.menu_feedback, R.id.menu_tuiguang, R.id.menu_set, R.id.main_safe_btn, R.id.main_sound_btn};
    Class<?>[] screens = {DriverRecodeListActivity.class, SosConnectListActivity.class, HelpCenterActivity.class,
        PlatformInfoActivity.class, FeedBackActivity.class, TuiGuangActivity.class, SetActivity.class,
        SosConnectListActivity.class, SoundSetActivity.class};
    for (int i = 0; i < rows.length; i++) {
      main.findViewById(rows[i]).performClick();
      assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
  }
}
