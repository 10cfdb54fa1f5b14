// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves:
// called when the user pulls the list down to refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
  void onRefresh(SmartRefreshLayout refreshLayout);
}
