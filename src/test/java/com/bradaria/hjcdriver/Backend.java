package com.bradaria.hjcdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lzy.okgo.OkGo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * The tests' backend: a MockWebServer that OkGo's client reaches for every address the app names
 * (the path kept), answering each path with the reply set for it (an empty success otherwise; the
 * app's own addresses may be named without their "/driver" prefix, as "/login/login"),
 * and a test clock for the app's Rx countdowns. settle() runs the main looper until every request
 * has been answered and delivered.
 */
public class Backend extends ExternalResource {
  public final MockWebServer server = new MockWebServer();
  public final TestScheduler clock = new TestScheduler();
  private final Map<String, MockResponse> replies = new HashMap<>();
  private final List<RecordedRequest> requests = new ArrayList<>();
  private OkHttpClient client;

  @Override
  protected void before() throws Throwable {
    RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        synchronized (requests) {
          requests.add(request);
        }
        MockResponse reply = replies.get(request.getPath().replaceFirst("^/driver/", "/"));
        if (reply == null) reply = replies.get(request.getPath());
        return reply != null ? reply : ok("{}");
      }
    });
    server.start();
    client = new OkHttpClient.Builder().addInterceptor(chain -> {
      HttpUrl url = chain.request().url();
      HttpUrl local = server.url(url.encodedPath()).newBuilder().encodedQuery(url.encodedQuery()).build();
      return chain.proceed(chain.request().newBuilder().url(local).build());
    }).build();
    OkGo.getInstance().setOkHttpClient(client);
  }

  @Override
  protected void after() {
    RxJavaPlugins.reset();
    try {
      server.shutdown();
    } catch (Exception ignored) {
    }
  }

  /** A success reply {"code":0,"msg":"ok","data":data}. */
  public static MockResponse ok(String data) {
    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
  }

  public Backend reply(String path, MockResponse response) {
    replies.put(path, response);
    return this;
  }

  public Backend reply(String path, String data) {
    return reply(path, ok(data));
  }

  /** The requests made so far to that path. */
  public List<RecordedRequest> requests(String path) {
    List<RecordedRequest> found = new ArrayList<>();
    synchronized (requests) {
      for (RecordedRequest request : requests) {
        if (request.getPath().equals(path) || request.getPath().equals("/driver" + path)) found.add(request);
      }
    }
    return found;
  }

  public RecordedRequest last(String path) {
    List<RecordedRequest> found = requests(path);
    return found.isEmpty() ? null : found.get(found.size() - 1);
  }

  /** A form field of a multipart or url-encoded request body. */
  public static String param(RecordedRequest request, String name) {
    String body = request.getBody().clone().readUtf8();
    Matcher multipart = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n").matcher(body);
    if (multipart.find()) return multipart.group(1);
    Matcher form = Pattern.compile("(?:^|&)" + Pattern.quote(name) + "=([^&]*)").matcher(body);
    return form.find() ? HttpUrl.parse("http://x/?q=" + form.group(1)).queryParameter("q") : null;
  }

  /**
   * What a pull on a SwipeRefreshLayout runs once the spinner's animation ends (only drawing moves
   * that animation, and Robolectric draws nothing).
   */
  public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
  }

  /** Runs the main looper until no request is under way and nothing is left to deliver. */
  public void settle() {
    long end = System.currentTimeMillis() + 10_000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0
          && shadowOf(Looper.getMainLooper()).isIdle()) {
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        return;
      }
    }
    throw new AssertionError("backend requests did not settle");
  }

  /** Moves the Rx clock on and delivers what that posts. */
  public void advance(long seconds) {
    clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
    settle();
  }
}
