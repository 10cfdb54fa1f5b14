package com.ralrarel.exception;

import com.ralrarel.bean.ResponseBean;

/**
 * A reply whose code is not 0. The reply itself is kept as the error bean.
 */
public class MyException extends Exception {
  private final ResponseBean<?> errorBean;

  public MyException(ResponseBean<?> errorBean) {
    super(errorBean.msg);
    this.errorBean = errorBean;
  }

  public ResponseBean<?> getErrorBean() {
    return errorBean;
  }
}
