/*
 * Category header whose view is built by the framework and then restyled directly, with a white
 * background and black text at 18 scaled pixels.
 */
package com.torrilix.mobile.security.productspecific.a1;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class A1PreferenceCategory extends PreferenceCategory {

	public A1PreferenceCategory(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public A1PreferenceCategory(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		// The cast assumes the framework's category layout root is a TextView; any other root type
		// would throw ClassCastException here.
		final TextView view = (TextView)super.onCreateView(parent);

		view.setBackgroundColor(Color.WHITE);
		view.setTextColor(Color.BLACK);
		view.setTextSize(18.0f);

		return view;
	}
}
