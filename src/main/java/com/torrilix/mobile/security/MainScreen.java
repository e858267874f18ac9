/*
 * Drives the app's home screen: a status bar, a set of menu rows with one-line summaries, and a
 * scan progress bar that takes the status bar's place while the scan UI is open. doOnCreate
 * subscribes to the scanner, database updater, permission notifier and license manager, and
 * doOnDestroy unsubscribes from all four. Most of their callbacks post runnables to handler, and
 * those runnables receive this activity with its public members such as updateMenuItemsInfo,
 * openScanUI and closeScanUI. Dialogs are identified by numeric ids passed to safeShowDialog.
 * onCreateDialog builds ids 3, 4, 5, 6 and 9 once the superclass declines them, and
 * onPrepareDialog adjusts ids 3 and 4 before each showing. A presenter from SuiteFactory supplies
 * the layout, extra menu items and extra dialogs.
 */
package com.torrilix.mobile.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.updater.AVDBUpdater;
import com.torrilix.mobile.security.view.MainMenuItem;
import com.torrilix.mobile.security.view.ScanProgressBar;
import com.torrilix.mobile.security.view.StatusBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.LicenseChangeListener;
import unnamed.LicenseManager;
import unnamed.MainScreenBase;
import unnamed.MainScreenDialogClickListener;
import unnamed.MainMenuUpdateRunnable;
import unnamed.MainUpdateRunnable;
import unnamed.UpdateErrorRunnable;
import unnamed.ScanModeClickListener;
import unnamed.ConfirmStopScanYesListener;
import unnamed.ConfirmStopScanNoListener;
import unnamed.EmptyViruslistOkListener;
import unnamed.UpdateInBackgroundListener;
import unnamed.UpdateFrequencyYesListener;
import unnamed.UpdateFrequencyNoListener;
import unnamed.ScanInProgressRunnable;
import unnamed.ScanUIScrollRunnable;
import unnamed.ScanErrorRunnable;
import unnamed.ScanCompletedRunnable;
import unnamed.ScanProgressRunnable;
import unnamed.SystemInfo;
import unnamed.BlacklistHandler;
import unnamed.WebsiteLauncher;
import unnamed.SecurityStatus;
import unnamed.ScanMethod;
import unnamed.DataProvider;
import unnamed.ScanHistory;
import unnamed.ScanListener;
import unnamed.PermissionErrorNotifier;
import unnamed.PermissionErrorListener;
import unnamed.UpdateMode;
import unnamed.UpdateListener;
import unnamed.ScanSummary;
import unnamed.SuiteFactory;

//@formatter:off
//--------------------------------------------------------------------------------
//!  This class implements the main screen
//--------------------------------------------------------------------------------
public final class MainScreen extends ServiceBoundActivity implements LicenseChangeListener, ScanListener, PermissionErrorListener, UpdateListener {
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------          

    private final MainScreenBase implementation;
    
    /**
     * True while the scan progress bar is shown instead of the status bar; only openScanUI and
     * closeScanUI change it after construction, and onScanClicked uses it to choose between the
     * stop-scan and scan-mode dialogs.
     */
    private Boolean isScanUIDisplayed;
    
    /**
     * Kept as one instance so doOnPause can remove exactly the copy doOnResume posted;
     * removeCallbacks matches by instance, so the new MainMenuUpdateRunnable objects posted by the
     * listener callbacks are not affected by it.
     */
    public Runnable updateInfoRunnable;
    
    public ScanProgressBar scanProgressBar;
    
    /**
     * Latest scan summary reported by the scanner; onScanStarted resets it to ScanSummary.DEFAULT
     * and onScanProgress overwrites it, both while holding scanProgressMutex.
     */
    public ScanSummary scanProgressBarStatus;
    
    private StatusBar statusBar;
    
    public ScrollView scrollView;

    /**
     * Non-null while the stop-scan confirmation dialog has been created or prepared; closeScanUI
     * dismisses it and sets it back to null so the question does not stay open after the scan UI
     * closes.
     */
    public Dialog dialogConfirmStopScan;

    /**
     * Plain object used only as the monitor around writes to scanProgressBarStatus.
     */
    public Object scanProgressMutex;
    
    
  
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------        
    
    public MainScreen() 
    {
        super();
        
        // The presenter is built during construction and given this activity, so it exists before
        // getLayout, doOnResume, onItemClicked or onCreateDialog delegate to it.
        implementation = SuiteFactory.getInstance().createMainScreenPresenter(this);
        
        isScanUIDisplayed = false;
        updateInfoRunnable =new MainMenuUpdateRunnable(this);
        scanProgressMutex = new Object(); 
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    //! Called when the activity is created
    @Override protected final void doOnCreate(Bundle savedInstanceState)
    {
        this.setTitle(R.string.app_name);
        
        // The three views must exist in the current content view; the asserts only mark that rule,
        // since a missing id would otherwise surface later as a NullPointerException.
        scanProgressBar = (ScanProgressBar)findViewById(R.id.scanProgressBar);
        assert scanProgressBar != null;
        scanProgressBar.refresh();
        
        statusBar = (StatusBar)findViewById(R.id.statusBar);
        assert statusBar != null;
        
        scrollView = (ScrollView)findViewById(R.id.scrollViewMain);
        assert scrollView != null;
        
        scanProgressBar.setOnClickListener(new MainScreenDialogClickListener(this));
        
        // Keep these four registrations paired with the four removals in doOnDestroy so every
        // listener added for this instance is removed when it is destroyed.
        VirusScanner.getInstance().addListener(this);
        AVDBUpdater.getInstance().addListener(this);
        PermissionErrorNotifier.getInstance().addListener(this);

        LicenseManager.getInstance().addListener(this);
        
        // isScanUIDisplayed is still false from the constructor on a new instance, so here only
        // VirusScanner.isInitialized() decides whether ScanInProgressRunnable is posted; posting
        // defers that work until after doOnCreate returns.
        if (VirusScanner.isInitialized() && !isScanUIDisplayed)
        {
            handler.post(new ScanInProgressRunnable(this));
        }
    }
 
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      

    //! Called when the activity is resumed
    @Override protected final void doOnResume()
    {
        // The presenter resumes first, before the setup check and the menu refresh below.
        implementation.onResume();
        
        // If first-run setup has not finished, the setup flow starts from here; onActivityResult
        // closes this screen on any result that arrives while setup is still incomplete.
        if (!PreferencesManager.getInstance().isSetupCompleted())
        {
            Log.d(getLogTag(), "Setup not completed, starting setup process");
            SuiteFactory.getInstance().createSetupFlow().startSetup(this);
        }

        handler.post(updateInfoRunnable);
        
        if (PreferencesManager.getInstance().showUpdateFrequencyWarning()) 
        {
            // The flag is cleared before dialog 6 is requested, so the frequency warning appears
            // on one resume only, even if the user leaves without answering it.
            PreferencesManager.getInstance().setShowUpdateFrequencyWarning(false);
            safeShowDialog(6);
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    //! Called when the activity is destroyed
    @Override protected final void doOnDestroy() 
    {
        VirusScanner.getInstance().removeListener(this);
        AVDBUpdater.getInstance().removeListener(this);
        PermissionErrorNotifier.getInstance().removeListener(this);
        LicenseManager.getInstance().removeListener(this);
    }    
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    //@formatter:on    
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Any result that arrives while setup is incomplete closes the main screen without passing
        // the result to the superclass.
        if (!PreferencesManager.getInstance().isSetupCompleted()) 
        {
            finish();
        } 
        else 
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Both handled request codes, R.id.unistall_app_intent and
            // R.id.delete_infected_file_intent, refresh all menu rows; any other code is only
            // passed to the superclass above.
            switch (requestCode) 
            {
                case R.id.unistall_app_intent:
                    updateMenuItemsInfo();
                    break;
                case R.id.delete_infected_file_intent:
                    updateMenuItemsInfo();                    
                    break;
            }
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------     
    
    @Override protected final void doOnPause() 
    {
        // Undoes the post made in doOnResume, so a refresh still queued at the moment of pausing
        // does not run while the screen is hidden.
        handler.removeCallbacks(updateInfoRunnable);
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void setMenuInfoLine(int menuItemId, String infoString) 
    {
        // menuItemId must name a MainMenuItem in the content view; any other view type fails the
        // cast with a ClassCastException, and the assert marks a missing view.
        MainMenuItem menuItem = (MainMenuItem)findViewById(menuItemId);
        assert menuItem != null;
        menuItem.setInfoLine(infoString);
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void updateScanMenuInfo()
    {
        // A null time means no scan has been recorded, which selects the never-scanned text
        // instead of the method and age line.
        Date lastScanTime = ScanHistory.getLastScanTime();
        
        if (lastScanTime != null) 
        {
            ScanMethod lastScanMethod = PreferencesManager.getInstance().getLastScanMethod();
            setMenuInfoLine(R.id.mainMenuScan, createUpdateScanMenuInfoLine(lastScanTime, lastScanMethod));
        } 
        else 
        {
            setMenuInfoLine(R.id.mainMenuScan, getString(R.string.scan_menu_entry_never_scanned));
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private String createUpdateScanMenuInfoLine(Date lastScanTime, ScanMethod lastScanMethod) 
    {
        assert lastScanTime != null;
        assert lastScanMethod != null;
        
        // Age is now minus the scan time in milliseconds; a scan time later than the current clock
        // gives a negative age, so it is clamped, for example a scan stamped 5000 ms ahead gives
        // -5000, which is shown as 0.
        long scanAge = System.currentTimeMillis() - lastScanTime.getTime();
        if  (scanAge < 0)  
            scanAge = 0;
        
        String scanAgeString = SystemInfo.formatDuration(scanAge);
        
        // The format string receives two arguments in order: the scan method's description, then
        // the age text from SystemInfo.formatDuration.
        return String.format(getString(R.string.scan_menu_entry_last_scan_info), lastScanMethod.getDescription(), scanAgeString); 
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------    
    
    private void updateUpdateMenuInfo() 
    {
        // A null last-update time selects the never-updated text; only otherwise are the database
        // creation date and version read.
        Long vdbLastUpdate = PreferencesManager.getInstance().getVDBLastUpdate();

        if (vdbLastUpdate == null) 
        {
            setMenuInfoLine(R.id.mainMenuUpdate, getString(R.string.main_menu_update_never_updated));
        } 
        else 
        {
            long vdbCreationDate = PreferencesManager.getInstance().getVDBCreationDate();
            int vdbVersion = PreferencesManager.getInstance().getVDBVersion();
            
            Date vdbCreationDateObj = new Date(vdbCreationDate);
            
            // Age is measured from the last update, not from the database creation date, and is
            // clamped at zero in the same way as the scan age.
            long vdbAge = System.currentTimeMillis() - vdbLastUpdate;
            if (vdbAge < 0)  
                vdbAge = 0;
            String vdbAgeString = SystemInfo.formatDuration(vdbAge);
            // new SimpleDateFormat() uses the default pattern and symbols of the default locale,
            // so the creation date's look follows the device locale.
            SimpleDateFormat formatter = new SimpleDateFormat();
			// Arguments reach the format string in order: version number, formatted creation date,
			// then age text.
			setMenuInfoLine(R.id.mainMenuUpdate, String.format(getString(R.string.main_menu_update_last_update_info), 
                                                 vdbVersion, formatter.format(vdbCreationDateObj), vdbAgeString));
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void updateBlacklistMenuInfo() 
    {
        // Zero and one have their own strings, and every other value, including any negative
        // count, goes to the formatted string; for example a count of 7 fills that string with 7.
        int blockedCount = BlacklistHandler.getBlacklistHitCount();
        String blockedCountStr;
        if (blockedCount == 0) 
            blockedCountStr = getString(R.string.main_menu_blacklist_info_line_2_zero_blocked);
        else if (blockedCount == 1) 
            blockedCountStr = getString(R.string.main_menu_blacklist_info_line_2_one_blocked);
        else 
            blockedCountStr = String.format(getString(R.string.main_menu_blacklist_info_line_2_more_blocked), blockedCount); 
        
        setMenuInfoLine(R.id.mainMenuBlacklist, blockedCountStr);            
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void updateInfectionMenuInfo() 
    {
        // Same zero, one and many split as the blacklist row, with the count inserted only in the
        // many case; a count of 3 formats main_menu_virus_list_viruses_count_gt_1 with 3.
        int virusCount = DataProvider.getInstance().getInfectionCount();
        if (virusCount == 0) 
        {
            setMenuInfoLine(R.id.mainMenuQuarantine, getString(R.string.main_menu_virus_list_no_viruses));
        } 
        else 
        {
            if (virusCount == 1)
                setMenuInfoLine(R.id.mainMenuQuarantine, getString(R.string.main_menu_virus_list_viruses_count_eq_1));
            else
            {
                setMenuInfoLine(R.id.mainMenuQuarantine, String.format(getString(R.string.main_menu_virus_list_viruses_count_gt_1), virusCount));
            }
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void updateSettingsMenuInfo() 
    {
        // When selfConfiguration() is false the settings row is not touched at all, so it keeps
        // whatever text it already had.
        if (PreferencesManager.getInstance().selfConfiguration()) 
        {
            // Protection shows as added only when the license check and the activation preference
            // both hold; if either fails it shows as removed.
            if (LicenseManager.getInstance().isLicensed()
                    && PreferencesManager.getInstance().isProtectionActivated()) 
            {
                setMenuInfoLine(R.id.mainMenuSettings, getString(R.string.protection_added));
            } 
            else 
            {
                setMenuInfoLine(R.id.mainMenuSettings, getString(R.string.protection_removed));
            }
        } 
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void updateRemoteControlMenuInfo() 
    {
        // Enabled count is compared with the total: 0 gives deactivated, fewer than the total
        // gives partially active, and equal or more gives activated, so 2 of 5 is partial and 5 of
        // 5 is activated.
        int activatedSettings = PreferencesManager.getInstance().getRemoteSettingsEnabledCount();
        if (activatedSettings == 0) 
        {
            setMenuInfoLine(R.id.mainMenuRemoteControl, getString(R.string.main_menu_remotecontrol_deactivated));
        } 
        else if (activatedSettings < PreferencesManager.getInstance().getRemoteSettingsCount()) 
        {
            setMenuInfoLine(R.id.mainMenuRemoteControl, getString(R.string.main_menu_remotecontrol_partially_active));
        } 
        else 
        {
            setMenuInfoLine(R.id.mainMenuRemoteControl, getString(R.string.main_menu_remotecontrol_activated));
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------     
    
    private void updateSystemStatus() 
    {
    	// The status object is built fresh from SecurityStatus on each call rather than kept in a
    	// field.
    	statusBar.setStatus(SecurityStatus.createCurrentStatus()); 
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    public final void updateMenuItemsInfo() 
    {
        // Rereads every source and rewrites all six row summaries and the status bar; it is public
        // so code outside this class can trigger a refresh, while inside it onActivityResult and
        // onPermissionError call it.
        updateScanMenuInfo();
        updateUpdateMenuInfo();
        updateInfectionMenuInfo();
        updateSettingsMenuInfo();
        updateRemoteControlMenuInfo();
        updateBlacklistMenuInfo();
        updateSystemStatus(); 
    }
    
//------------------------------------------------------------------------------------------------------------------------------    
//------------------------------------------------------------------------------------------------------------------------------      

    // When the user taps on one of the main screen menu items
    public final void onItemClicked(View view) 
    {
        // The id is read from the clicked view's parent, so this handler must be attached to a
        // view placed directly inside the menu item whose id is matched below.
        int itemId = ((View)view.getParent()).getId();
        boolean handled;
        switch (itemId) 
        {
            case R.id.mainMenuScan:
                onScanClicked();
                break;
            case R.id.mainMenuQuarantine:
                onInfectionsClicked();
                break;
            case R.id.mainMenuSettings:
                onSettingsClicked();
                break;
            case R.id.mainMenuRemoteControl:
                onRemoteControlClicked();
                break;
            case R.id.mainMenuBlacklist:
                onBlacklistClicked();
                break;
            case R.id.mainMenuUpdate:
                onUpdateClicked();
                break;
            case R.id.mainMenuExplore:
                WebsiteLauncher.openProductsWebsite(this);
                break;
            default:
                // Ids not listed here go to the presenter, which returns whether it handled them;
                // the assert marks an id that neither side handles.
                handled = implementation.onItemClicked(itemId);
                assert handled;
        }
    }
    
//------------------------------------------------------------------------------------------------------------------------------    
//------------------------------------------------------------------------------------------------------------------------------      

    private void onBlacklistClicked() {
        startActivity(new Intent(this, BlacklistPreferencesScreen.class));
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------     
    
    @SuppressWarnings("unused") private void onExploreClicked() 
    {
        WebsiteLauncher.openProductsWebsite(this);
    }

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------    
    
    private void onScanClicked() 
    {
        // While the scan UI is open a tap asks whether to stop the scan (dialog 4); otherwise it
        // offers the list of scan methods (dialog 3).
        if (isScanUIDisplayed) 
        {
            safeShowDialog(4);
        } 
        else 
        {
            safeShowDialog(3);
        }
    }

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------    

    private void onInfectionsClicked() 
    {
        // With no infections the list screen is not opened; dialog 5 tells the user there is
        // nothing to show instead.
        int virusCount = DataProvider.getInstance().getInfectionCount();
        if (virusCount == 0) 
        {
            safeShowDialog(5);
        } 
        else 
        {
            startActivity(new Intent(this, InfectionListScreen.class));         
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void onUpdateClicked() 
    {
        // When VirusScanner.isInitialized() is true the tap does nothing; otherwise the update row
        // shows the updating text, the service is asked to start the update, and the progress
        // dialog with id 9 is shown.
        if (!VirusScanner.isInitialized()) 
        {
            setMenuInfoLine(R.id.mainMenuUpdate, getString(R.string.main_menu_update_updating_now)+"\n");

            // The update itself runs in TorrilixService, started with ACTION_START_UPDATE, not in
            // this activity.
            Intent intent = new Intent(this, TorrilixService.class);
            intent.setAction(TorrilixService.ACTION_START_UPDATE);
            startService(intent);
            
            safeShowDialog(9);
        }
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private void onSettingsClicked() 
    {
        startActivity(new Intent(this, PreferencesScreen.class));
    }

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------

    private void onRemoteControlClicked() 
    {
        startActivity(new Intent(this, RemoteControlPreferencesScreen.class));
    }
    
//------------------------------------------------------------------------------------------------------------------------------    
//------------------------------------------------------------------------------------------------------------------------------      

    public final void openScanUI() 
    {
        synchronized (isScanUIDisplayed) 
        {
            // A call while the scan UI is already open returns at once, so repeated calls leave
            // the views as they are.
            if (isScanUIDisplayed) 
                return;

            isScanUIDisplayed = true;
        }

        // The progress bar takes the status bar's place; the scroll is queued on scrollView so it
        // runs after this method returns, once the visibility change has been made.
        scanProgressBar.setBarVisible(true);
        statusBar.setBarVisible(false);
        scrollView.post(new ScanUIScrollRunnable(this));
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    public final void closeScanUI() 
    {
        synchronized (isScanUIDisplayed) 
        {
            // Mirror of openScanUI: a call when the UI is already closed returns without touching
            // the dialog or the bars.
            if (!isScanUIDisplayed) 
                return;

            isScanUIDisplayed = false;
        }

        // A stop-scan question still open is dismissed because the scan UI it refers to is gone,
        // and the field is cleared so a later closeScanUI does not dismiss it again.
        if (dialogConfirmStopScan != null) 
        {
            dialogConfirmStopScan.dismiss();
            dialogConfirmStopScan = null;
        }
        
        scanProgressBar.setBarVisible(false);
        statusBar.setBarVisible(true);
    }
        
//------------------------------------------------------------------------------------------------------------------------------    
//------------------------------------------------------------------------------------------------------------------------------      

    @Override public final void onLicenseChanged(boolean vendingPackaged) 
    {
        // A new MainMenuUpdateRunnable is posted for each license change; the vendingPackaged flag
        // is not used here.
        handler.post(new MainMenuUpdateRunnable(this));
    }
    
//------------------------------------------------------------------------------------------------------------------------------    
//------------------------------------------------------------------------------------------------------------------------------      
    
    private Dialog openDialogScanMode()
    {
        // Built on the plain activity context, without the AlertDialog theme wrapper the other
        // dialogs here use; tapping an item goes to ScanModeClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getText(R.string.prefs_scan_method));
        builder.setItems(ScanMethod.getAllTitles(), new ScanModeClickListener(this)); 
        
        return builder.create();
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private Dialog openDialogConfirmStopScan()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialog));
    
        builder.setTitle(getText(R.string.scan_confirm_canclation_title));
        builder.setMessage(getString(R.string.scan_confirm_stop_scan_message));
        builder.setPositiveButton(getString(R.string.button_yes), new ConfirmStopScanYesListener(this));
        builder.setNegativeButton(getString(R.string.button_no), new ConfirmStopScanNoListener(this));
        
        // The created dialog is also kept in dialogConfirmStopScan so closeScanUI can dismiss it
        // if the scan UI closes while the question is open.
        dialogConfirmStopScan = builder.create();
        
        return dialogConfirmStopScan;
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
    private Dialog openDialogEmptyViruslist()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialog));
        // Cancelable, unlike the update-frequency warning; the OK button goes to
        // EmptyViruslistOkListener.
        builder.setMessage(this.getText(R.string.main_menu_virus_list_no_viruses))
                .setCancelable(true)
                .setPositiveButton(this.getResources().getString(R.string.button_ok), new EmptyViruslistOkListener(this));
        
        return builder.create();
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------    
    
    private Dialog openDialogShowUpdateProgress()
    {
        // Empty title, the updating text as message, and a single button labeled from
        // R.string.avdb_update_in_background and handled by UpdateInBackgroundListener.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.main_menu_update_updating_now));
        progressDialog.setButton(getString(R.string.avdb_update_in_background), new UpdateInBackgroundListener(this));
        
        return progressDialog;
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------     

    @Override 
    protected final Dialog onCreateDialog(int id) 
    {
    	// The superclass gets the first chance to build any id; only when it returns null does the
    	// switch run, and ids other than 3, 4, 5, 6 and 9 go to the presenter, which may itself
    	// return null.
    	Dialog dialog = super.onCreateDialog(id);
    	if (dialog == null)
    	    switch (id)
    	    {
                case 3:
                    dialog = openDialogScanMode();
                    break;
                case 4: 
                    dialog = openDialogConfirmStopScan();
                    break;
                case 5:
                    dialog = openDialogEmptyViruslist();
                    break;
                case 6: 
                {
                    dialog = openDialogAvdbUpdateFrequencyWarning();
                    break;
                }
                case 9:
                    dialog = openDialogShowUpdateProgress();
                    break;
                default: 
                {
                    dialog = implementation.onCreateDialog(id);
                    break;
                }
            }
    	
    	return dialog;
    }

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------     
    
    private Dialog openDialogAvdbUpdateFrequencyWarning()
    {
    	// Not cancelable, so the back key cannot close it; the user has to choose yes or no, each
    	// with its own listener.
    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialog));
    	builder.setMessage(R.string.avdb_update_frequency_warning)
    	       .setCancelable(false)
    	       .setNegativeButton(R.string.button_no, new UpdateFrequencyNoListener(this))
    	       .setPositiveButton(R.string.button_yes, new UpdateFrequencyYesListener(this));
    	
        return builder.create();
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------     
    @Override protected final void onPrepareDialog(int id, Dialog dialog) 
    {
        // Runs before every showing of a managed dialog, while onCreateDialog runs only once per
        // id, so state that must be current at each showing is set here.
        switch (id) 
        {
        case 3: 
        {
                AlertDialog alertDialog = (AlertDialog)dialog;
                
                // A fresh single-choice adapter over the scan method titles replaces the list's
                // adapter each time dialog 3 is shown; the null check skips this when the dialog
                // has no list view.
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_singlechoice, ScanMethod.getAllTitles()); 
                if (alertDialog.getListView() != null)
                    alertDialog.getListView().setAdapter(adapter);
            }
            break;

        case 4: 
        {
            // Stored again on every showing because closeScanUI sets the field to null while the
            // same managed dialog object is reused for the next request.
            this.dialogConfirmStopScan = dialog;

            break;
        }
        default:
            // Only ids other than 3 and 4 reach the superclass's onPrepareDialog.
            super.onPrepareDialog(id, dialog);
        }
    }
      
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    @Override protected final int getLayout() 
    {
        // The layout resource comes from the presenter, so each presenter chooses the main
        // screen's layout.
        return this.implementation.getLayout();
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------       
    
    @Override protected final String getLogTag() 
    {
        // Used as the tag for Log calls, such as the setup message in doOnResume.
        return MainScreen.class.getSimpleName();
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------      
    
	@Override public final void onScanError(String lastError) 
	{
		// Keep the last error to be displayed when the dialog is actually shown
		// (dialogs cannot be shown from background threads).
		setLastDialogMessage(lastError);
		// The message is stored before posting, so it is already in place when the posted
		// ScanErrorRunnable runs.
		handler.post(new ScanErrorRunnable(this));
	}

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------  
	
	@Override public final void onScanStarted() 
	{
        synchronized (scanProgressMutex)
        {
            // Reset under the lock before posting, so a later reader of scanProgressBarStatus sees
            // the default value rather than the previous scan's last summary.
            scanProgressBarStatus = ScanSummary.DEFAULT;
        }
	    handler.post(new ScanProgressRunnable(this));
	}
	
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------  
	
	@Override public final void onScanCompleted() 
	{
	    // A normal scan and an infected-files rescan end the same way, each through a new
	    // ScanCompletedRunnable.
	    handler.post(new ScanCompletedRunnable(this));
	}
	
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 
	
	@Override public final void onInfectedRescanCompleted() 
	{
	    handler.post(new ScanCompletedRunnable(this));
	}
	
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 
	
	@Override public final void onScanProgress(ScanSummary scanSummary) 
	{
	    synchronized (scanProgressMutex) 
	    {
	        // Only the newest summary is kept: if several reports arrive before the handler
	        // catches up, the earlier values are already overwritten.
	        scanProgressBarStatus = scanSummary;
	    }
	    handler.post(new ScanProgressRunnable(this));
	}
	
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 

	@Override public final void onVirusFound(String signature, String path,
            String virusName, String packageName, int infectionId) {
	    // None of the virus details are used; each find only queues a new MainMenuUpdateRunnable.
	    handler.post(new MainMenuUpdateRunnable(this));
	}

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 

	@Override public final void onUpdateStarted(UpdateMode updateMode) 
	{

	}
	
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 
	
	@Override public final void onUpdateCompleted(boolean avdbUpdated, UpdateMode activeUpdateMode) 
	{
	    // The finished update mode is passed on to MainUpdateRunnable; avdbUpdated is not passed
	    // on.
	    handler.post(new MainUpdateRunnable(this, activeUpdateMode));
	}

// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 

	@Override public final void onUpdateError(UpdateMode updateMode) 
	{
	    // The failed update mode goes to UpdateErrorRunnable on the handler.
	    handler.post(new UpdateErrorRunnable(this, updateMode));
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 

    @Override public final void onPermissionError(String message) 
    {
        // Unlike the other callbacks, this one refreshes the rows and requests dialog 1 directly
        // instead of posting; the message is stored first so the dialog can show it, and id 1 is
        // not among the ids built in this class's switch, so it comes from the superclass or the
        // presenter.
        setLastDialogMessage(message);
        updateMenuItemsInfo();
        safeShowDialog(1);
    }
    
// ------------------------------------------------------------------------------------------------------------------------------    
// ------------------------------------------------------------------------------------------------------------------------------ 

    @Override public final void onVirusRemoved() 
    {
        // Queues a menu refresh, the same as onVirusFound.
        handler.post(new MainMenuUpdateRunnable(this));
    }
}
