/*
 * List-choice preference with only the two-argument XML constructor; after ListPreference builds
 * its row, the row and this preference are passed to SystemInfo.applyPreferenceTextAppearance and
 * the same view is returned.
 */
package com.torrilix.mobile.security.productspecific.a1;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SystemInfo;

public class A1ListPreference extends ListPreference {

	public A1ListPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View onCreateView(final ViewGroup parent) {
		final View view = super.onCreateView(parent);
		SystemInfo.applyPreferenceTextAppearance(view, this);
		return view;
	}
}
