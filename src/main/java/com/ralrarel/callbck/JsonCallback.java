package com.ralrarel.callbck;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.exception.MyException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import okhttp3.ResponseBody;

/**
 * Parses the reply body with Gson into the type argument the subclass gives, e.g.
 * {@code new JsonCallback<ResponseBean<Foo>>(activity) {...}}. A ResponseBean whose code is not 0
 * fails as MyException. Errors go to the activity's handleError; the activity may be null.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
  // Private, so Kotlin subclasses may declare their own activity property.
  private final BaseActivity activity;

  public JsonCallback(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public T convertResponse(okhttp3.Response response) throws Throwable {
    ResponseBody body = response.body();
    if (body == null) return null;
    T data = new Gson().fromJson(body.string(), getDataType());
    if (data instanceof ResponseBean && ((ResponseBean<?>) data).code != 0) {
      throw new MyException((ResponseBean<?>) data);
    }
    return data;
  }

  /**
   * The first type argument up the class chain that is not itself a type variable, so both
   * anonymous and named subclasses of JsonCallback or DialogCallback work.
   */
  private Type getDataType() {
    Class<?> clazz = getClass();
    while (clazz != null) {
      Type type = clazz.getGenericSuperclass();
      if (type instanceof ParameterizedType) {
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(arg instanceof TypeVariable)) return arg;
      }
      clazz = clazz.getSuperclass();
    }
    throw new IllegalStateException("JsonCallback needs a type argument");
  }

  @Override
  public void onError(Response<T> response) {
    super.onError(response);
    if (activity != null) {
      activity.handleError(response);
    }
  }
}
