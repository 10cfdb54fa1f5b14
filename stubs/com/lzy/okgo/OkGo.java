// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: the entry point,
// holding the OkHttpClient (settable, so tests can point it at a local server) and cancelling by tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkGo {
  private static final OkGo INSTANCE = new OkGo();

  private OkHttpClient okHttpClient = new OkHttpClient();

  public static OkGo getInstance() {
    return INSTANCE;
  }

  public static <T> GetRequest<T> get(String url) {
    return new GetRequest<>(url);
  }

  public static <T> PostRequest<T> post(String url) {
    return new PostRequest<>(url);
  }

  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  public void setOkHttpClient(OkHttpClient okHttpClient) {
    this.okHttpClient = okHttpClient;
  }

  /** Cancels queued and running calls tagged with tag; their callbacks then deliver nothing. */
  public void cancelTag(Object tag) {
    if (tag == null) return;
    Dispatcher dispatcher = okHttpClient.dispatcher();
    for (Call call : dispatcher.queuedCalls()) {
      if (tag.equals(call.request().tag())) call.cancel();
    }
    for (Call call : dispatcher.runningCalls()) {
      if (tag.equals(call.request().tag())) call.cancel();
    }
  }
}
