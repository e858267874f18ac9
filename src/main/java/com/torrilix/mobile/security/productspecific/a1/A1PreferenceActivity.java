/*
 * Settings screen that loads the preference hierarchy from R.xml.preferences and then restyles the
 * framework list with a black background, 30-pixel padding on every side and 2-pixel dividers.
 */
package com.torrilix.mobile.security.productspecific.a1;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.torrilix.mobile.security.suite.R;

public class A1PreferenceActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{        	
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		
		final ListView lv = (ListView)findViewById(android.R.id.list);
		lv.setBackgroundColor(Color.BLACK);
		lv.setPadding(30, 30, 30, 30);
		lv.setDividerHeight(2);
	}
}
