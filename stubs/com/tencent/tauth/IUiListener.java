// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves and which needs
// the QQ app: the share result listener.
package com.tencent.tauth;

public interface IUiListener {
  void onComplete(Object response);

  void onCancel();

  void onError(UiError error);
}
