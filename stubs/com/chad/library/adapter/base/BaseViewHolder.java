// Replacement for BaseRecyclerViewAdapterHelper (com.github.CymChad), which no registry here
// serves: a row holder caching its views and wiring child clicks to the adapter's listener.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
  private final SparseArray<View> views = new SparseArray<>();
  BaseQuickAdapter adapter;

  public BaseViewHolder(View view) {
    super(view);
  }

  @SuppressWarnings("unchecked")
  public <V extends View> V getView(int viewId) {
    View view = views.get(viewId);
    if (view == null) {
      view = itemView.findViewById(viewId);
      if (view != null) views.put(viewId, view);
    }
    return (V) view;
  }

  /** A click on viewId goes to the adapter's item-child listener with this row's position. */
  public BaseViewHolder addOnClickListener(int viewId) {
    getView(viewId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BaseQuickAdapter.OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
          listener.onItemChildClick(adapter, v, position);
        }
      }
    });
    return this;
  }
}
