/*
 * Shows the remote control help layout and, on creation, hands itself to SetupSummaryInitializer.
 */
package com.torrilix.mobile.security;

import android.os.Bundle;

import com.torrilix.mobile.security.suite.R;

import unnamed.SetupSummaryInitializer;

//---------------------------------------------------------------------------------------------
//! Displays the Remote Control Help Screen
//---------------------------------------------------------------------------------------------
public class RemoteControlHelpScreen extends ServiceBoundActivity
{
    //---------------------------------------------------------------------------------------------
    public RemoteControlHelpScreen()
    {
    }    
    
    //---------------------------------------------------------------------------------------------
    @Override protected int getLayout() 
    {
    	// Layout resource for this help screen.
    	return R.layout.remote_control_help_screen;
    }
    
    //---------------------------------------------------------------------------------------------
	@Override protected String getLogTag() 
	{
		return RemoteControlHelpScreen.class.getSimpleName();
	}
	
    //---------------------------------------------------------------------------------------------
    @Override protected final void doOnCreate(final Bundle savedInstanceState) 
    {
        // The only creation step; savedInstanceState is not used, so the same initialization runs
        // on first creation and on recreation.
        SetupSummaryInitializer.initialize(this);
    }
}
