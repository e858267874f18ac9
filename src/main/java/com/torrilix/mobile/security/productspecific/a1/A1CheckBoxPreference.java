/*
 * Checkbox preference that post-processes its row view: the framework inflates the row, then the
 * view and this preference go to SystemInfo.applyPreferenceTextAppearance before the view is
 * returned.
 */
package com.torrilix.mobile.security.productspecific.a1;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SystemInfo;

public class A1CheckBoxPreference extends CheckBoxPreference {

	public A1CheckBoxPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public A1CheckBoxPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		// The row must be fully inflated before the helper can adjust it, so super runs first.
		final View view = super.onCreateView(parent);
		SystemInfo.applyPreferenceTextAppearance(view, this);
		return view;
	}
}
