/*
 * A one-method callback signalling success without any result data.
 */
package com.ralrarel.base;

public interface DemoCallback {
  void onSuccess();
}
