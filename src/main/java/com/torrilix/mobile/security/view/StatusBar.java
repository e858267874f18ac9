package com.torrilix.mobile.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import unnamed.SecurityStatus;
import unnamed.StatusBarController;
import unnamed.SuiteFactory;

/**
 * Status strip whose layout and content are driven by its controller.
 */
public final class StatusBar extends android.widget.LinearLayout {
  private final StatusBarController presenter;

  @SuppressWarnings("UnusedDeclaration")
  public StatusBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.presenter = SuiteFactory.getInstance().createStatusBarController();

    //noinspection ResourceType
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The value from getLayoutId is passed to inflate as the layout resource.
    final int layoutId = presenter.getLayoutId();
    inflater.inflate(layoutId, this);

    // Link item with the logic
    presenter.setStatusBar(this);
  }

  public final void setStatus(final SecurityStatus status) {
    assert presenter != null;
    assert status != null;
    // Update the security status screen item
    presenter.setItem(status);
  }

  public final void setBarVisible(final boolean visible)
  {
      assert presenter != null;
      // Forwards the flag as the controller's visibility.
      presenter.setVisible(visible);
  }
}
