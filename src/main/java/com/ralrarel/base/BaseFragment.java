/*
 * Base fragment that inflates the shared content frame once, nests the subclass layout in its
 * content container and caches the result, so later onCreateView calls return the same view tree.
 * initView runs from onViewCreated, after the view exists. Image helpers load through Glide bound
 * to the host activity. postData sends tagged multipart requests that onDestroy cancels.
 */
package com.ralrarel.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ralrarel.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Never reset, so it outlives onDestroyView and is handed back on the next onCreateView.
     */
    private View contentView;
    private FrameLayout userContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Reuse the already created view, detaching it from its old parent
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            // A view that still has a parent cannot be added to another one, because the framework
            // throws, so it is detached first.
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.lb_activity_base_content, container, false);
        userContent = contentView.findViewById(R.id.content);
        // A layout id of 0 leaves the content frame empty.
        if (getLayoutId() == 0) {
            return contentView;
        }
        // A null root drops the root's XML layout params, so FrameLayout's default params apply
        // when it is added.
        View view = inflater.inflate(getLayoutId(), null);

        userContent.addView(view);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This also runs when the cached view is reused, so initView must cope with being called
        // again on the same views.
        initView();
    }

    protected abstract void initView();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * The cast throws if the host is not a BaseActivity. The result is null while the fragment is
     * detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void displayImage(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_gray_rubbish);
        // Binding Glide to the activity ties the load to that activity's lifecycle.
        Glide.with(getBaseActivity())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public void displayImage(File url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_gray_rubbish);
        Glide.with(getBaseActivity())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public void displayImage(String url, @DrawableRes int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(resId);
        Glide.with(getBaseActivity())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Tagged with the fragment, so the activity's cancelTag in onDestroy does not match these
     * requests; the fragment's own onDestroy cancels them.
     */
    public <T> void postData(String url, HashMap map,
                             Callback<T> callback) {
        BaseParamMap baseParamMap = new BaseParamMap();
        // Caller entries override the base timestamp and driver_id, as in BaseActivity.postData.
        baseParamMap.putAll(map);
        OkLogger.e("参数:" + (new Gson().toJson(baseParamMap)));
        PostRequest<T> postRequest = OkGo.<T>post("https://service.example/driver" + url)
                .tag(this)
                .isMultipart(true);
        postRequest.getParams().put(baseParamMap);
        postRequest.execute(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
