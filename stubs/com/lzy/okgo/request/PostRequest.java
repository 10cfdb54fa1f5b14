// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: a POST with a multipart
// body (when isMultipart or when files are present) or a form body.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Only form or multipart bodies are built from the params here, unlike OkGo, whose POST requests
 * can also send a raw string, JSON, bytes or file body.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
  private boolean isMultipart;

  public PostRequest(String url) {
    super(url);
  }

  public PostRequest<T> isMultipart(boolean isMultipart) {
    this.isMultipart = isMultipart;
    return this;
  }

  @Override
  protected okhttp3.Request generateRequest() {
    RequestBody body;
    if (isMultipart || !params.fileParams.isEmpty()) {
      MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
      for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
        builder.addFormDataPart(e.getKey(), e.getValue());
      }
      for (HttpParams.FileParam f : params.fileParams) {
        String type = URLConnection.guessContentTypeFromName(f.fileName);
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        builder.addFormDataPart(f.key, f.fileName, RequestBody.create(mediaType, f.file));
      }
      body = builder.build();
    } else {
      FormBody.Builder builder = new FormBody.Builder();
      for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
        builder.add(e.getKey(), e.getValue());
      }
      body = builder.build();
    }
    return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
  }
}
