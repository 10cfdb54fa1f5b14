package com.ralrarel.base;

/**
 * BaseFragment with visibility hooks. The fragment counts as visible when it is resumed while its
 * user visible hint is true, or when the hint turns true while it is resumed. The first such time
 * calls onFirstUserVisible, every later one onUserVisible. Views exist by then.
 */
public abstract class BaseLazyFragment extends BaseFragment {
  private boolean firstVisible = true;

  @Override
  public void onResume() {
    super.onResume();
    if (getUserVisibleHint()) {
      userVisible();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && isResumed()) {
      userVisible();
    }
  }

  private void userVisible() {
    if (firstVisible) {
      firstVisible = false;
      onFirstUserVisible();
    } else {
      onUserVisible();
    }
  }

  protected abstract void onFirstUserVisible();

  protected abstract void onUserVisible();
}
