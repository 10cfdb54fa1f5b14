package com.ralrarel.bean;

import java.io.Serializable;

/**
 * Reply envelope of the backend: code 0 means success, msg is the message and data the payload.
 */
public class ResponseBean<T> implements Serializable {
  public int code;
  public String msg;
  public T data;
}
