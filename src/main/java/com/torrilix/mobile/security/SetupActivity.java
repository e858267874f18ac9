package com.torrilix.mobile.security;

import com.torrilix.mobile.security.common.PreferencesManager;

import unnamed.SetupExitHandler;
import unnamed.SuiteFactory;

public abstract class SetupActivity extends ServiceBoundActivity {

    @Override
    public void onBackPressed() {
        SuiteFactory.getInstance();
        // Back leaves normally when setup is not required or already completed; otherwise
        // SetupExitHandler takes over.
        if (!SuiteFactory.createReportComponent().requiresSetup(this) || PreferencesManager.getInstance().isSetupCompleted()) {
            super.onBackPressed();
        } else {
            SetupExitHandler.handleExit(this);
        }
    }
}
