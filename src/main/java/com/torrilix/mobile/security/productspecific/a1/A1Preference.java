/*
 * Plain preference whose row is built by the framework and then passed, together with this
 * preference, to SystemInfo.applyPreferenceTextAppearance before being returned.
 */
package com.torrilix.mobile.security.productspecific.a1;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SystemInfo;

public class A1Preference extends Preference {

	public A1Preference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public A1Preference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		// Super must run first so the helper receives an inflated row rather than nothing.
		final View v = super.onCreateView(parent);
		SystemInfo.applyPreferenceTextAppearance(v, this);
		return v;
	}
}
