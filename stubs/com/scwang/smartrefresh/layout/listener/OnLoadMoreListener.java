// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves:
// called when the list is scrolled to its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnLoadMoreListener {
  void onLoadMore(SmartRefreshLayout refreshLayout);
}
