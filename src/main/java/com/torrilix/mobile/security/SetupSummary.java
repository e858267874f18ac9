/*
 * Final setup step that shows the summary and the finish button, with no options menu and back
 * blocked until setup is completed. On each resume, until the user has been asked about home,
 * dialog 1 explains remote lock if RemoteUnlockScreen is not the preferred home. dialogDoOnClick
 * records that the user was asked and starts the home intent through
 * RemoteUnlockScreen.launchHome.
 */
package com.torrilix.mobile.security;

import android.os.Bundle;
import android.widget.Button;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import unnamed.SetupSummaryInitializer;
import unnamed.SummarySendClickListener;
import unnamed.SuiteFactory;

public class SetupSummary extends SetupActivity {

    @Override
    public final void onBackPressed() {
        //going back is only possible once the setup has been completed
        if (PreferencesManager.getInstance().isSetupCompleted()) {
            super.onBackPressed();
        }
    }

    @Override
    protected final boolean isMenuEnabled() {
        return false;
    }

    private void showLockInfoDialog() {
        // When RemoteUnlockScreen is already the preferred home no dialog is shown and the asked
        // flag stays unset, so the check repeats on every resume.
        if (!RemoteUnlockScreen.isRemoteUnlockDefaultHome()) {
            setLastDialogMessage(getString(R.string.prefs_remote_lock_box_message));
            setLastDialogTitle(getString(R.string.prefs_remote_lock_box_title));
            safeShowDialog(1);
        }
    }

    @Override
    protected final void doOnResume() {
        if (!PreferencesManager.getInstance().hasUserBeenAskedForHome()) {
            showLockInfoDialog();
        }
    }

    @Override
    protected final void doOnCreate(final Bundle savedInstanceState) {
        SetupSummaryInitializer.initialize(this);
        final Button btnFinish = (Button) findViewById(R.id.btnFinish);
        assert btnFinish != null;
        // The button must exist in the layout from SuiteFactory, since it is used without a null
        // check.
        btnFinish.setOnClickListener(new SummarySendClickListener(this));
    }

    @Override
    public final void dialogDoOnClick() {
        PreferencesManager.getInstance().setUserHasBeenAskedForHome(true);
        RemoteUnlockScreen.launchHome(this);
    }

    @Override
    protected int getLayout() {
        return SuiteFactory.getSetupSummaryLayout();
    }

    @Override
    protected String getLogTag() {
        return SetupSummary.class.getSimpleName();
    }
}
