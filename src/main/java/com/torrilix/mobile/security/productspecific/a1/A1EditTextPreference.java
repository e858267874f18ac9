/*
 * Text-entry preference that lets EditTextPreference build its row, then hands that view and this
 * preference to SystemInfo.applyPreferenceTextAppearance; editing and storing the value stay with
 * the base class.
 */
package com.torrilix.mobile.security.productspecific.a1;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SystemInfo;

public class A1EditTextPreference extends EditTextPreference {

	public A1EditTextPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public A1EditTextPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		final View view = super.onCreateView(parent);
		// Runs once per view the framework creates, after inflation, so the helper always receives
		// a complete row.
		SystemInfo.applyPreferenceTextAppearance(view, this);
		return view;
	}
}
