// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves:
// a FrameLayout around one list; pulling down from the top runs the refresh listener, scrolling
// its RecyclerView to the end runs the load-more listener (not after no-more-data until a refresh).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
  private final int touchSlop;
  /** How far the finger must pull down to refresh. */
  private final float pullDistance;
  private float downY;
  private OnRefreshListener refreshListener;
  private OnLoadMoreListener loadMoreListener;
  private boolean refreshing;
  private boolean loading;
  private boolean noMoreData;

  public SmartRefreshLayout(Context context) {
    this(context, null);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    pullDistance = 64 * context.getResources().getDisplayMetrics().density;
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    refreshListener = listener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    loadMoreListener = listener;
  }

  public void finishRefresh() {
    refreshing = false;
  }

  public void finishLoadMore() {
    loading = false;
  }

  public void finishLoadMoreWithNoMoreData() {
    loading = false;
    noMoreData = true;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    for (int i = 0; i < getChildCount(); i++) {
      // Only RecyclerView children present at inflation get load-more, unlike the library, which
      // also detects the end of other scrollable content.
      if (getChildAt(i) instanceof RecyclerView) {
        ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreListener != null
                && !loading && !refreshing && !noMoreData) {
              loading = true;
              loadMoreListener.onLoadMore(SmartRefreshLayout.this);
            }
          }
        });
      }
    }
  }

  private boolean canPull() {
    View child = getChildAt(0);
    return refreshListener != null && !refreshing && child != null && !child.canScrollVertically(-1);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downY = ev.getY();
    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
      return canPull() && ev.getY() - downY > touchSlop;
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    View child = getChildAt(0);
    float pulled = Math.max(0, ev.getY() - downY);
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = ev.getY();
        return canPull();
      case MotionEvent.ACTION_MOVE:
        // No header is drawn, unlike the library, which shows one; the list itself slides by half
        // the pull, capped at pullDistance (64dp, e.g. 128dp of finger travel).
        if (child != null) child.setTranslationY(Math.min(pulled / 2, pullDistance));
        break;
      case MotionEvent.ACTION_UP:
        if (child != null) child.setTranslationY(0);
        if (pulled >= pullDistance && canPull()) {
          refreshing = true;
          noMoreData = false;
          refreshListener.onRefresh(this);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (child != null) child.setTranslationY(0);
        break;
    }
    return true;
  }
}
