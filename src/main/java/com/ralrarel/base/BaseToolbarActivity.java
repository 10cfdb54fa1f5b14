/*
 * Variant of BaseActivity that puts any layout passed to setContentView below a toolbar, including
 * the base frame that BaseActivity.onCreate sets. It sends the title and back-button helpers to
 * that toolbar instead of looking up center_text and left_bar.
 */
package com.ralrarel.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrarel.R;
import com.ralrarel.view.MyToolbar;

public abstract class BaseToolbarActivity extends BaseActivity {
  private FrameLayout userContent;
  private MyToolbar toolbar;

  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(R.layout.lb_activity_toolbar_base);
    userContent = findViewById(R.id.user_content);
    // Inflated with a null root, so the XML params are lost. The MATCH_PARENT params set below
    // fill the container.
    View userView = this.getLayoutInflater().inflate(layoutResId, null);
    toolbar = findViewById(R.id.toolbar);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
        (ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    userContent.addView(userView);
    userView.setLayoutParams(layoutParams);
    initToolbar();
  }

  private void initToolbar() {
    toolbar.setTitle("");
    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
  }

  @Override
  protected void setTitle(String title) {
    // Before setContentView the toolbar is null and the call is ignored.
    if (toolbar != null)
      toolbar.setTitle(title);
  }

  @Override
  protected void setTitleWithBack(String title) {
    if (toolbar != null) {
      setTitle(title);
      toolbar.findViewById(R.id.left_img).setVisibility(View.VISIBLE);
      toolbar.setLeftClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // onBackPressed, unlike finish in the base class, lets a subclass's back handling run.
          onBackPressed();
        }
      });
    }
  }

  protected MyToolbar getToolbar() {
    return toolbar;
  }
}
