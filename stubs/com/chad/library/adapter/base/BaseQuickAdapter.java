// Replacement for BaseRecyclerViewAdapterHelper (com.github.CymChad), which no registry here
// serves: a RecyclerView adapter binding one layout through convert, with an empty view,
// item-child clicks and load-more.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  private static final int EMPTY_VIEW = 0x555;

  protected Context mContext;
  private final int mLayoutResId;
  private final List<T> mData;
  private View mEmptyView;
  private RecyclerView mRecyclerView;
  private OnItemChildClickListener mOnItemChildClickListener;
  private RequestLoadMoreListener mLoadMoreListener;
  /** A request is out and loadMoreComplete has not come yet. */
  private boolean mLoading;
  /** loadMoreEnd or a not-full page: no requests until a new listener is set. */
  private boolean mLoadMoreEnd;

  private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (dy > 0 && !recyclerView.canScrollVertically(1)) requestLoadMore();
    }
  };

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    mLayoutResId = layoutResId;
    mData = data == null ? new ArrayList<T>() : data;
  }

  public BaseQuickAdapter(int layoutResId) {
    this(layoutResId, null);
  }

  protected abstract void convert(K helper, T item);

  /** The live list: change it, then call notifyDataSetChanged. */
  public List<T> getData() {
    return mData;
  }

  public void addData(Collection<? extends T> newData) {
    mData.addAll(newData);
    notifyDataSetChanged();
  }

  public View getEmptyView() {
    return mEmptyView;
  }

  /** Shown as the only row while the data is empty. */
  public void setEmptyView(View emptyView) {
    mEmptyView = emptyView;
    notifyDataSetChanged();
  }

  /** No headers are ever added here, so there is nothing to keep beside the empty view. */
  public void setHeaderAndEmpty(boolean headerAndEmpty) {
  }

  /** No headers are ever added here, so headers never flow. */
  public boolean isHeaderViewAsFlow() {
    return false;
  }

  public OnItemChildClickListener getOnItemChildClickListener() {
    return mOnItemChildClickListener;
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    mOnItemChildClickListener = listener;
  }

  /** A null listener turns load-more off. */
  public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
    mLoadMoreListener = listener;
    mLoading = false;
    mLoadMoreEnd = false;
  }

  public void loadMoreComplete() {
    mLoading = false;
  }

  public void loadMoreEnd() {
    mLoading = false;
    mLoadMoreEnd = true;
  }

  /** Once laid out, a list that does not fill the RecyclerView asks for no more. */
  public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
          mLoadMoreEnd = true;
        }
      }
    });
  }

  /** The view viewId in the row bound at position, or null when that row is not laid out. */
  public View getViewByPosition(int position, int viewId) {
    if (mRecyclerView == null) return null;
    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
    return holder == null ? null : ((BaseViewHolder) holder).getView(viewId);
  }

  private void requestLoadMore() {
    if (mLoadMoreListener == null || mLoading || mLoadMoreEnd) return;
    mLoading = true;
    mLoadMoreListener.onLoadMoreRequested();
  }

  private boolean showsEmptyView() {
    return mData.isEmpty() && mEmptyView != null;
  }

  @Override
  public int getItemCount() {
    return showsEmptyView() ? 1 : mData.size();
  }

  @Override
  public int getItemViewType(int position) {
    return showsEmptyView() ? EMPTY_VIEW : 0;
  }

  @Override
  @SuppressWarnings("unchecked")
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    View view;
    if (viewType == EMPTY_VIEW) {
      if (mEmptyView.getParent() != null) ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
      FrameLayout frame = new FrameLayout(mContext);
      frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      frame.addView(mEmptyView);
      view = frame;
    } else {
      view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
    }
    // Every caller uses BaseViewHolder itself as K.
    K holder = (K) new BaseViewHolder(view);
    holder.adapter = this;
    return holder;
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    if (holder.getItemViewType() == EMPTY_VIEW) return;
    convert(holder, mData.get(position));
    if (position == mData.size() - 1) requestLoadMore();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
    mContext = recyclerView.getContext();
    recyclerView.addOnScrollListener(mScrollListener);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    recyclerView.removeOnScrollListener(mScrollListener);
    mRecyclerView = null;
  }

  public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface RequestLoadMoreListener {
    void onLoadMoreRequested();
  }
}
