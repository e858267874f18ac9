package com.torrilix.mobile.security;

import com.torrilix.mobile.security.common.PreferencesManager;

import unnamed.SetupExitHandler;
import unnamed.SuiteFactory;

public abstract class SetupActivity extends ServiceBoundActivity {

    @Override
    public void onBackPressed() {
        // Back leaves normally on any step but the first, or once setup is completed; on the first
        // step SetupExitHandler takes over.
        if (!SuiteFactory.createSetupFlow().isFirstStep(this) || PreferencesManager.getInstance().isSetupCompleted()) {
            super.onBackPressed();
        } else {
            SetupExitHandler.handleExit(this);
        }
    }
}
