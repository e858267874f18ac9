/*
 * Fills an about screen with the app, virus database, engine and OS versions and a license line.
 * The layout comes from SuiteFactory through getLayout, and doOnCreate looks up each view by id
 * and sets its text; the OS view is optional, while the others are asserted present. When
 * LicenseManager reports a license, its description is shown, or an uncancellable error dialog
 * appears if that description is null; an unlicensed device gets a warning-styled notice instead.
 */
package com.torrilix.mobile.security;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import unnamed.LicenseManager;
import unnamed.AboutScreenCloseListener;
import unnamed.DeviceInfo;
import unnamed.SuiteFactory;

public class AboutScreen extends ServiceBoundActivity {

	/* (non-Javadoc)
	 * @see com.torrilix.mobile.security.ServiceBoundActivity#doOnCreate(android.os.Bundle)
	 */
	@Override
	protected final void doOnCreate(final Bundle savedInstanceState) {
		TextView productVersionTextView = (TextView)findViewById(R.id.about_version_product);
		assert productVersionTextView != null;
		productVersionTextView.setText(DeviceInfo.getAppVersion());


		TextView dbVersionTextView = (TextView)findViewById(R.id.about_version_avdb);
		assert dbVersionTextView != null;
		// Concatenating with an empty string turns the database version, whatever its type, into
		// text for setText.
		dbVersionTextView.setText(PreferencesManager.getInstance().getVDBVersion() + "");


		TextView engineVersionTextView = (TextView)findViewById(R.id.about_version_engine);
		assert engineVersionTextView != null;
		engineVersionTextView.setText(PreferencesManager.getInstance().getEngineVersion());

		TextView osVersionTextView = (TextView)findViewById(R.id.about_version_os);
		if (osVersionTextView != null) { /* the layout may not contain this view */
			osVersionTextView.setText(DeviceInfo.getOsVersion());
		}

		TextView licenseTextView = (TextView)findViewById(R.id.about_license);
		assert licenseTextView != null;

		LicenseManager licenseManager = LicenseManager.getInstance();
		assert licenseManager != null;
		if (licenseManager.isLicensed()) {
			LicenseManager licenseInstance = LicenseManager.getInstance();
			String licDesc = licenseInstance.getLicenseDescription();
			if (licDesc == null) {
				// the license description could not be read: report the error to the user
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The dialog cannot be cancelled, so it stays until its OK button is pressed, and
				// that click goes to AboutScreenCloseListener.
				builder.setMessage(getString(R.string.error_cannot_access_local_license_information))
					   .setCancelable(false)
					   .setPositiveButton(getString(R.string.button_ok),
							   new AboutScreenCloseListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			else {
				licenseTextView.setText(licDesc);
			}
		}
		else {
			// Only the unlicensed branch changes the text appearance; the licensed description
			// keeps the layout's style.
			licenseTextView.setTextAppearance(this, R.style.A1_TextAppearanceWarn);
			licenseTextView.setText(getText(R.string.no_valid_license));
		}

	}


	/* (non-Javadoc)
	 * @see com.torrilix.mobile.security.ServiceBoundActivity#getLayout()
	 */
	@Override
	protected int getLayout() {
		return SuiteFactory.getAboutLayout();
	}


	/* (non-Javadoc)
	 * @see com.torrilix.mobile.security.ServiceBoundActivity#getLogTag()
	 */
	@Override
	protected String getLogTag() {
		return AboutScreen.class.getSimpleName();
	}

}
