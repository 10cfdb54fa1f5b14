// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: what a callback gets,
// the converted body, the HTTP status (-1 when no answer came) and, on error, the exception.
package com.lzy.okgo.model;

public class Response<T> {
  private final T body;
  private final int code;
  private final Throwable exception;

  public Response(T body, int code, Throwable exception) {
    this.body = body;
    this.code = code;
    this.exception = exception;
  }

  public T body() {
    return body;
  }

  public int code() {
    return code;
  }

  public Throwable getException() {
    return exception;
  }
}
