/*
 * Exercises the menu's list screens against canned backend pages: paging by scrolling, refresh,
 * empty views, item taps and pushed events. The helpers build JSON pages from one item template,
 * start screens by class or from the last started intent, and read view text; pageOnce holds the
 * shared paging check. Each test sets replies before it opens or acts, then settles before
 * asserting.
 */
package com.bradaria.hjcdriver;

import static com.bradaria.hjcdriver.Backend.param;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradaria.hjcdriver.activity.DriverRecodeListActivity;
import com.bradaria.hjcdriver.activity.HelpCenterActivity;
import com.bradaria.hjcdriver.activity.HelpCenterOneTypeActivity;
import com.bradaria.hjcdriver.bean.HelpCenterIndexBean;
import com.bradaria.hjcdriver.activity.MessageDetailActivity;
import com.bradaria.hjcdriver.activity.MessageListActivity;
import com.bradaria.hjcdriver.event.NewMesssageEvent;


import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The menu's list screens: trip records, messages, help center. */
@RunWith(RobolectricTestRunner.class)
public class MenuListsTest {
  @Rule public Backend backend = new Backend();

  /**
   * Lets templates use single quotes inside Java strings; every single quote becomes a double one,
   * so a template value cannot contain one.
   */
  static String json(String s) {
    return s.replace('\'', '"');
  }

  /**
   * Builds {"list":[...]} from count copies of item, each "#" replaced by its index counted up
   * from from; list("{'id':'#'}", 11, 3) gives ids 11, 12 and 13, and a count of 0 an empty list.
   */
  static String list(String item, int from, int count) {
    StringBuilder items = new StringBuilder();
    for (int i = from; i < from + count; i++) items.append(i > from ? "," : "").append(item.replace("#", "" + i));
    return json("{'list':[" + items + "]}");
  }

  static <T extends Activity> T open(Class<T> type) {
    return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
  }

  @SuppressWarnings("unchecked")
  static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
    // Builds whatever activity the intent names, extras kept, so a test can follow a screen into
    // the one it launched; the cast is unchecked, so a wrong T fails at the caller's assignment.
    return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
  }

  static Intent next() {
    // Each call consumes one recorded start, and null comes back once none is left.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static void scrollToEnd(RecyclerView list) {
    // A scroll far past any list's length reaches the end, and idling runs the callbacks the
    // scroll posted before the test looks for a request.
    list.scrollBy(0, 100_000);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** After a full first page of 10: a scroll asks for the second page, a short one, and a scroll after it for none. */
  private RecyclerView pageOnce(Activity a, String path, String item, String secondPage) {
    // Precondition: the screen shows a full first page of ten; the next page the backend gives
    // holds only items 11 to 13.
    RecyclerView rv = a.findViewById(R.id.recyclerView);
    backend.reply(path, list(item, 11, 3));
    scrollToEnd(rv);
    backend.settle();
    // The page number is passed in because screens count differently: trip records ask for "2"
    // after their first page, the help list for "1" after page 0.
    assertEquals(secondPage, param(backend.last(path), "page"));
    assertEquals(13, rv.getAdapter().getItemCount());
    // Three items are fewer than ten, so that page was the last and this scroll must send nothing;
    // the two requests are the first load and the one page request.
    scrollToEnd(rv);
    backend.settle();
    assertEquals(2, backend.requests(path).size());
    return rv;
  }

  private static final String RECORD = "{'order_id':'#','orderno':'A#','start_city':'X','end_city':'Y','towards':2,"
      + "'user_order':[{'orderno':'U#','phone':'13812345678','start_time':'1700000000','type':'2','pay_status':1}]}";
  private static final String FINISH = "/driver/order/finish";

  @Test
  public void tripRecordsPageByTenAndRefreshToTheEmptyView() throws Exception {
    backend.reply(FINISH, list(RECORD, 1, 10));
    DriverRecodeListActivity a = open(DriverRecodeListActivity.class);
    backend.settle();
    assertEquals("10", param(backend.last(FINISH), "limit"));
    pageOnce(a, FINISH, RECORD, "2");

    // An empty reply to a refresh must take paging back to page 1 and show the empty-state text.
    backend.reply(FINISH, list(RECORD, 1, 0));
    Backend.pull(a.findViewById(R.id.refreshLayout));
    backend.settle();
    assertEquals("1", param(backend.last(FINISH), "page"));
    assertEquals("暂无记录", text(a, R.id.nodata_alert));
  }

  @Test
  public void aTripCardExpandsIntoItsPassengersAndCollapses() {
    backend.reply(FINISH, list(RECORD, 1, 1));
    DriverRecodeListActivity a = open(DriverRecodeListActivity.class);
    backend.settle();
    View card = a.findViewById(R.id.cardView);
    card.performClick();
    assertEquals(View.GONE, card.findViewById(R.id.item_order_smple_panel_layout).getVisibility());
    assertEquals("Y", text(a, R.id.order_detail_start)); // the return leg
    // The passenger phone keeps its first three and last four digits, 13812345678 showing as
    // 138****5678.
    assertEquals("138****5678", text(a, R.id.item_order_phone));
    assertEquals(R.drawable.shape_btn_gray, shadowOf(a.findViewById(R.id.item_btn_daoda).getBackground()).getCreatedFromResId());
    card.performClick();
    assertEquals(View.VISIBLE, card.findViewById(R.id.item_order_smple_panel_layout).getVisibility());
  }

  private static final String MESSAGE = "{'message_id':'#','title':'T#','is_read':0}";
  private static final String MESSAGES = "/driver/mine/message";

  @Test
  public void messagesPageRefreshAndATapMarksReadAndOpensTheDetail() throws Exception {
    backend.reply(MESSAGES, list(MESSAGE, 1, 10));
    MessageListActivity a = open(MessageListActivity.class);
    backend.settle();
    RecyclerView rv = a.findViewById(R.id.recyclerView);
    // An empty second page also ends paging: the following scroll sends no third request.
    backend.reply(MESSAGES, list(MESSAGE, 11, 0));
    scrollToEnd(rv);
    backend.settle();
    assertEquals("2", param(backend.last(MESSAGES), "page"));
    scrollToEnd(rv);
    backend.settle();
    assertEquals(2, backend.requests(MESSAGES).size());

    backend.reply(MESSAGES, list(MESSAGE, 1, 2));
    rv.scrollToPosition(0); // a pull down from the top of the list
    shadowOf(Looper.getMainLooper()).idle();
    View pulled = (View) rv.getParent();
    // The down at y 0 and the up at y 2000 on the list's parent make one long downward drag, which
    // must refresh from page 1.
    pulled.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
    pulled.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2000, 0));
    backend.settle();
    assertEquals("1", param(backend.last(MESSAGES), "page"));
    assertEquals(2, rv.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.isread).getVisibility());
    rv.getChildAt(0).findViewById(R.id.msg_item_layout).performClick();
    Intent detail = next();
    // Rebinding through notifyDataSetChanged and idling redraws the row, which must now hide the
    // mark it showed for is_read 0.
    rv.getAdapter().notifyDataSetChanged();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.isread).getVisibility());
    EventBus.getDefault().unregister(a); // the bus outlives the test

    String info = "/driver/mine/message_detail";
    backend.reply(info, json("{'title':'Hello','content':'<b>100% #1</b>'}"));
    // The detail is built from the very intent the tap started, so its message_id is the tapped
    // row's, "1".
    ActivityController<MessageDetailActivity> shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup();
    backend.settle();
    assertEquals("1", param(backend.last(info), "message_id"));
    assertEquals("Hello", text(shown.get(), R.id.msgtitle));
    assertEquals("<b>100% #1</b>", shadowOf((WebView) shown.get().findViewById(R.id.msg_content)).getLastLoadDataWithBaseURL().data);
    // A new intent to the open screen must load again with its own id, 7, rather than keep the
    // first.
    shown.newIntent(new Intent(detail).putExtra("message_id", "7"));
    backend.settle();
    assertEquals("7", param(backend.last(info), "message_id"));
  }

  @Test
  public void aPushedMessageReloadsTheListOnlyWhenItIsNotListed() {
    backend.reply(MESSAGES, list(MESSAGE, 1, 2));
    MessageListActivity a = open(MessageListActivity.class);
    backend.settle();
    // Messages 1 and 2 are listed, so an event naming 2 sends nothing while one naming 3 reloads
    // from page 1, the second request overall.
    EventBus.getDefault().post(new NewMesssageEvent("2"));
    backend.settle();
    assertEquals(1, backend.requests(MESSAGES).size());
    EventBus.getDefault().post(new NewMesssageEvent("3"));
    backend.settle();
    assertEquals("1", param(backend.requests(MESSAGES).get(1), "page"));
    EventBus.getDefault().unregister(a);
  }

  @Test
  public void helpLeadsToAQuestionWhoseVotesToggle() throws Exception {
    backend.reply("/driver/mine/help_index", json("{'list':[{'type':'5','name':'Pay'}]}"));
    backend.reply("/driver/mine/help_list", json("{'list':[{'help_id':'8','title':'Q'}]}"));
    String info = "/driver/mine/help_info";
    backend.reply(info, json("{'info':{'help_id':'8','content':'<p>A</p>','like':1,'like_num':'5','unlike':0}}"));
    Activity categories = open(HelpCenterActivity.class);
    backend.settle();
    categories.findViewById(R.id.cardview).performClick();
    Activity category = start(next());
    backend.settle();
    assertEquals("5", param(backend.last("/driver/mine/help_list"), "type"));
    assertEquals("Pay", text(category, R.id.center_text));
    category.findViewById(R.id.cardview).performClick();
    Activity q = start(next());
    backend.settle();
    assertEquals("8", param(backend.last(info), "help_id"));
    assertEquals("有用 5", text(q, R.id.qbuton_like));
    assertEquals("A", text(q, R.id.forum_context).trim());

    q.findViewById(R.id.qbuton_like).performClick();
    backend.settle();
    // like was 1, so tapping like sends 0; unlike was 0, so tapping unlike sends 1.
    assertEquals("0", param(backend.last("/driver/mine/help_like"), "like"));
    q.findViewById(R.id.qbuton_unlike).performClick();
    backend.settle();
    assertEquals("1", param(backend.last("/driver/mine/help_unlike"), "unlike"));
    // Info is asked for three times: on opening and once after each vote.
    assertEquals(3, backend.requests(info).size());
  }

  @Test
  public void helpQuestionsPageByTenAndARefreshStartsAgainFromTheFirstPage() throws Exception {
    String help = "/driver/mine/help_list";
    String question = "{'help_id':'#','title':'Q#'}";
    backend.reply(help, list(question, 1, 10));
    Activity a = start(new Intent(RuntimeEnvironment.getApplication(), HelpCenterOneTypeActivity.class)
        .putExtra("typeBean", new HelpCenterIndexBean("5", "Pay")));
    backend.settle();
    RecyclerView rv = pageOnce(a, help, question, "1");

    backend.reply(help, list(question, 1, 4));
    Backend.pull(a.findViewById(R.id.refreshLayout));
    backend.settle();
    // The refresh asks for page 0 again and the adapter's 13 items give way to the 4 returned.
    assertEquals("0", param(backend.last(help), "page"));
    assertEquals(4, rv.getAdapter().getItemCount());
  }
}
