// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: the request base on
// OkHttp, running the callback life cycle (onStart here, convertResponse on OkHttp's thread,
// onSuccess or onError then onFinish on the main thread; nothing once the call is cancelled).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
  protected final String url;
  protected Object tag;
  protected final HttpParams params = new HttpParams();

  protected Request(String url) {
    this.url = url;
  }

  @SuppressWarnings("unchecked")
  public R tag(Object tag) {
    this.tag = tag;
    return (R) this;
  }

  @SuppressWarnings("unchecked")
  public R params(Map<String, String> map) {
    params.put(map);
    return (R) this;
  }

  public HttpParams getParams() {
    return params;
  }

  /** The OkHttp request for this url, params and tag. */
  protected abstract okhttp3.Request generateRequest();

  public void execute(final Callback<T> callback) {
    final Handler main = new Handler(Looper.getMainLooper());
    callback.onStart(this);
    final Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    call.enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(Call c, IOException e) {
        deliver(new Response<T>(null, -1, e));
      }

      @Override
      public void onResponse(Call c, okhttp3.Response raw) {
        Response<T> response;
        try {
          if (!raw.isSuccessful()) {
            response = new Response<>(null, raw.code(), new IOException("HTTP " + raw.code() + " " + raw.message()));
          } else {
            response = new Response<>(callback.convertResponse(raw), raw.code(), null);
          }
        } catch (Throwable t) {
          response = new Response<>(null, raw.code(), t);
        } finally {
          raw.close();
        }
        deliver(response);
      }

      private void deliver(final Response<T> response) {
        main.post(new Runnable() {
          @Override
          public void run() {
            if (call.isCanceled()) return;
            if (response.getException() == null) {
              callback.onSuccess(response);
            } else {
              callback.onError(response);
            }
            callback.onFinish();
          }
        });
      }
    });
  }
}
