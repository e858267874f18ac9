package com.torrilix.mobile.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import unnamed.MainMenuItemController;
import unnamed.SuiteFactory;

/**
 * Menu row whose label, subtitle and icon come from XML attributes and are handed to its
 * controller.
 */
public final class MainMenuItem extends LinearLayout {
  private final MainMenuItemController presenter;

  /**
   * Instantiates a new main menu item.
   *
   * @param context the context
   * @param attrs the attrs
   */
  @SuppressWarnings("UnusedDeclaration")
  public MainMenuItem(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.presenter = SuiteFactory.getInstance().createMainMenuItemController();

    //noinspection ResourceType
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // attrs must not be null, so this view is meant to be inflated from XML.
    final String lastAttribute = attrs.getAttributeValue(null, "last");
    // Only the exact value "last" selects the last-item layout; any other value or none selects
    // the normal one.
    final boolean last = lastAttribute != null && lastAttribute.equals("last");
    inflater.inflate(presenter.getLayoutId(last), this);
    // Link the item with this logic
    presenter.setMenuItem(this);

    final int labelResourceId = attrs.getAttributeResourceValue(null, "label", -1);
    // -1 marks a missing attribute; the controller then keeps its own default.
    if (labelResourceId != -1) {
      presenter.setTitle(context.getString(labelResourceId));
    }

    final int infoLineResourceId = attrs.getAttributeResourceValue(null, "info_line", -1);
    if (infoLineResourceId != -1) {
      presenter.setSubtitle(context.getString(infoLineResourceId));
    }

    final int iconResourceId = attrs.getAttributeResourceValue(null, "icon", -1);
    if (iconResourceId != -1) {
      presenter.setIcon(iconResourceId);
    }
  }

  /**
   * Sets the label.
   *
   * @param label the new label
   */
  @SuppressWarnings("UnusedDeclaration")
  public final void setLabel(final String label) {
    presenter.setTitle(label);
  }

  /**
   * Sets the info line.
   *
   * @param line the new info line
   */
  public final void setInfoLine(final String line) {
    presenter.setSubtitle(line);
  }

  public final void setIcon(final int resID) {
    presenter.setIcon(resID);
  }
}
