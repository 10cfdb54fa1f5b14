/*
 * Base screen for subclasses. onCreate locks the screen to portrait, tints the status bar, sets a
 * shared frame layout and nests the subclass layout in its content container. It then calls
 * initView and getNetWorkData in that order, and only after that registers on the EventBus. The
 * class also bundles Glide image helpers, click wiring and multipart POST helpers that prefix a
 * fixed host and merge in BaseParamMap. Requests are tagged with the activity and Rx subscriptions
 * share one CompositeDisposable, so onDestroy can cancel and dispose them together.
 */
package com.ralrarel.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ralrarel.R;
import com.ralrarel.event.LoginOutEvent;
import com.ralrarel.exception.MyException;
import com.ralrarel.utils.LoadingDialog;
import com.ralrarel.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
  public LoadingDialog loadingDialog;
  protected FrameLayout rootContent;
  /**
   * Stays null until the first addDisposable call creates it.
   */
  public CompositeDisposable mCompositeDisposable;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    QMUIStatusBarHelper.translucent(this,getResources().getColor(R.color
        .colorPrimary));
    // This call goes through any override, so BaseToolbarActivity places this frame under its
    // toolbar and the content lookup below still finds the container inside it.
    setContentView(R.layout.lb_activity_base_content);
    FrameLayout frameLayout = findViewById(R.id.content);
    // A layout id of 0 means the subclass adds no layout. Inflating with a null root drops the
    // root's XML layout params, so FrameLayout's default params apply.
    if (getLayoutId() != 0)
      frameLayout.addView(getLayoutInflater().inflate(getLayoutId(), null));
    // initView runs before getNetWorkData so that views exist before any loading starts.
    initView(savedInstanceState);
    getNetWorkData();
    // EventBus throws if the same subscriber registers twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  protected abstract int getLayoutId();

  protected abstract void getNetWorkData();

  protected abstract void initView(Bundle savedInstanceState);


  /**
   * Does nothing when the layout has no center_text view. The string concatenation shows a null
   * title as the text "null".
   */
  protected void setTitle(String title) {
    if (findViewById(R.id.center_text) != null) {
      TextView view = findViewById(R.id.center_text);
      view.setVisibility(View.VISIBLE);
      view.setText("" + title);
    }

  }

  /**
   * Assumes left_img exists whenever left_bar does. A click calls finish directly rather than
   * onBackPressed.
   */
  protected void setTitleWithBack(String title) {
    setTitle(title);
    if (findViewById(R.id.left_bar) != null) {
      findViewById(R.id.left_img).setVisibility(View.VISIBLE);
      findViewById(R.id.left_bar).setVisibility(View.VISIBLE);
      findViewById(R.id.left_bar).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finish();
        }
      });
    }

  }

  /**
   * Default target of addOnClickListeners. Subclasses override it and branch on the view id.
   */
  @Override
  public void onClick(View view) {

  }

  /**
   * Uses the application context, so the load is not tied to this activity's lifecycle. The gray
   * placeholder shows until the image arrives.
   */
  public void displayImage(String url, ImageView imageView) {
    RequestOptions options = new RequestOptions();
    options.placeholder(R.drawable.icon_gray_rubbish);
    Glide.with(getApplicationContext())
        .load(url)
        .apply(options)
        .into(imageView);
  }

  public void displayImage(File url, ImageView imageView) {
    RequestOptions options = new RequestOptions();
    options.placeholder(R.drawable.icon_gray_rubbish);
    Glide.with(getApplicationContext())
        .load(url)
        .apply(options)
        .into(imageView);
  }

  /**
   * Same as the other overloads, but the caller chooses the placeholder drawable.
   */
  public void displayImage(String url, @DrawableRes int resId, ImageView imageView) {
    RequestOptions options = new RequestOptions();
    options.placeholder(resId);
    Glide.with(getApplicationContext())
        .load(url)
        .apply(options)
        .into(imageView);
  }

  /**
   * Only logs, except for a MyException whose error bean code is 1, which shows its message as a
   * toast. The 404 check runs separately from the exception checks, so a single response can log
   * both.
   */
  public <T> void handleError(Response<T> response) {
    if (response == null) return;
    if (response.getException() != null) {
      response.getException().printStackTrace();
    }
    int code = response.code();
    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
      Log.d("JsonCallback", "404 当前链接不存在");
    }
    if (response.getException() instanceof SocketTimeoutException) {//判断超时异常
      Log.d("JsonCallback", "请求超时");
    } else if (response.getException() instanceof SocketException) {//判断服务器异常
      Log.d("JsonCallback", "服务器异常");
    } else if (response.getException() instanceof MyException) {
      if (((MyException) response.getException()).getErrorBean().code == 1) {
        ToastUtils.showToast(((MyException) response.getException()).getErrorBean().msg);
      }
    }
  }

  /**
   * Ids that are missing from the current layout are skipped without error.
   */
  public void addOnClickListeners(@IdRes int... ints) {
    if (ints != null) {
      for (int resId : ints) {
        if (findViewById(resId) != null)
          findViewById(resId).setOnClickListener(this);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling by tag stops callbacks of requests sent through postData from reaching the
    // finished activity.
    OkGo.getInstance().cancelTag(this);
    clearDisposable();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  public void addDisposable(Disposable disposable) {
    if (mCompositeDisposable == null) {
      mCompositeDisposable = new CompositeDisposable();
    }
    mCompositeDisposable.add(disposable);
  }

  /**
   * clear disposes every held subscription but leaves the composite usable for later adds.
   */
  public void clearDisposable() {
    if (mCompositeDisposable != null) {
      mCompositeDisposable.clear();
    }
  }

  /**
   * Countdown length in seconds for postFakeData.
   */
  int time = 1;

  /**
   * With time = 1, interval emits 0 and 1 at one and two seconds, which map to 1 and 0. take(2)
   * then completes and onSuccess runs on the main thread about two seconds after the call. If
   * clearDisposable runs first, onSuccess never fires.
   */
  public void postFakeData(DemoCallback demoCallBack) {

    addDisposable(Observable.interval(1, TimeUnit.SECONDS)
        .map(new Function<Long, Long>() {
          @Override
          public Long apply(@NonNull Long aLong) throws Exception {
            return time - aLong;
          }
        })
        .take(time + 1)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(new Action() {
          @Override
          public void run() throws Exception {
            demoCallBack.onSuccess();
          }
        })
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long aLong) throws Exception {
          }
        }));

  }

  public <T> void postData(String url, HashMap map,
                           Callback<T> callback) {
    BaseParamMap baseParamMap = new BaseParamMap();
    // Base entries go in first, so a caller key such as timestamp or driver_id overrides them.
    baseParamMap.putAll(map);
    OkLogger.e("参数:" + (new Gson().toJson(baseParamMap)));
    PostRequest<T> postRequest = OkGo.<T>post("https://service.example/driver" + url)
        .tag(this)
        .isMultipart(true);
    postRequest.getParams().put(baseParamMap);
    postRequest.execute(callback);
  }

  public <T> void postDataWithFile(String url, HashMap map,
                                   ArrayList<File> files,
                                   Callback<T> callback) {
    BaseParamMap baseParamMap = new BaseParamMap();
    baseParamMap.putAll(map);
    PostRequest<T> postRequest = OkGo.<T>post("https://service.example/driver" + url)
        .tag(this)
        .isMultipart(true);
    postRequest.getParams().put(baseParamMap);
    // Every file goes under the single field "image".
    postRequest.getParams().putFileParams("image", files);
    postRequest.execute(callback);
  }

  public <T> void postDataWithFiles(String url, HashMap map,
                                    String key,
                                    ArrayList<File> files,
                                    Callback<T> callback) {
    BaseParamMap baseParamMap = new BaseParamMap();
    baseParamMap.putAll(map);
    PostRequest<T> postRequest = OkGo.<T>post("https://service.example/driver" + url)
        .tag(this)
        .isMultipart(true);
    postRequest.getParams().put(baseParamMap);
    if (files != null && files.size() > 0) {
      for (int i = 0; i < files.size(); i++) {
        // Each file gets an indexed key and keeps its own file name. For example, key "pics" with
        // two files gives "pics[0]" and "pics[1]".
        postRequest.getParams().put(key + "[" + i + "]", files.get(i), files.get(i).getName());
      }
    }

    postRequest.execute(callback);
  }

  //声明接收方法
  @Subscribe
  public void onEventMainThread(LoginOutEvent event) {
    // Any activity instance that is registered when a LoginOutEvent is posted closes.
    finish();
  }

}
