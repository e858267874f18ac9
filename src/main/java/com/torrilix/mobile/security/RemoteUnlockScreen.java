/*
 * Full-screen lock activity that blocks the phone until the correct password is typed. lockPhone
 * sets the locked flag in PreferencesManager and starts this activity; onCreate then turns off the
 * keyguard, shows the password layout over the lock screen and schedules LockStatusBarTask, or
 * releases at once if the flag is already clear. onClick checks the input with PasswordValidator,
 * texts the requester on release and at the fifth failed try, and releaseLock clears the flag,
 * starts the other home activities, stops the scheduled task, restores the keyguard and notifies
 * TorrilixService. launchHome and isRemoteUnlockDefaultHome deal with this activity acting as the
 * home screen.
 */
package com.torrilix.mobile.security;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityWatcher;
import unnamed.LockRelauncher;
import unnamed.LockStatusBarTask;
import unnamed.PasswordValidator;
import unnamed.SystemInfo;

public class RemoteUnlockScreen extends Activity {

    /**
     * Static, so only one LockRelauncher is created and registered per process however often this
     * activity is created.
     */
    private static LockRelauncher activityWatcher;

    private static final String TAG = RemoteUnlockScreen.class.getSimpleName();

    /**
     * Counts failed tries for this activity instance only and is never reset, so the warning SMS
     * goes out once, when the count reaches 5.
     */
    private int wrongPasswordCount = 0;

    private final Handler handler;

    /**
     * Posted 100 ms after onCreate and removed in releaseLock; the static accessors below expose
     * it and the handler to code outside the activity.
     */
    private Runnable lockCheckRunnable;

    /** Set while this screen has the keyguard turned off; releaseLock turns it on again. */
    private KeyguardManager.KeyguardLock keyguardLock;

    public RemoteUnlockScreen() {
        // Activities are constructed on the main thread, so this Handler and everything posted to
        // it run on the UI thread.
        handler = new Handler();
        lockCheckRunnable = new LockStatusBarTask(this);
    }

    public static Runnable getLockCheckRunnable(final RemoteUnlockScreen screen) {
        return screen.lockCheckRunnable;
    }

    public static Handler getHandler(final RemoteUnlockScreen screen) {
        return screen.handler;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Starts the home intent with the fromPrepare extra so that, if this activity answers as home,
     * onCreate finishes at once instead of locking; remote unlock is marked enabled here and
     * disabled again by onCreate when it sees the extra. NEW_TASK lets a non-activity context
     * start it.
     */
    public static void launchHome(final Context context) {
        SystemInfo.setRemoteUnlockEnabled(true);
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.putExtra("fromPrepare", true);
        context.startActivity(homeIntent);
    }

    public static void lockPhoneIfUnlocked(final Context context) {
        assert context != null;
        lockPhone(context, false);
    }

    /**
     * Does nothing when the phone is already locked unless force is true, so repeated lock
     * commands do not start the screen again; lockPhoneIfUnlocked is the force=false case.
     */
    public static void lockPhone(final Context context, final boolean force) {
        assert context != null;

        if (!PreferencesManager.getInstance().isPhoneLocked() || force) {
            // The flag is stored before the start because onCreate reads it to choose between
            // locking and releasing.
            PreferencesManager.getInstance().setIsPhoneLocked(true);
            SystemInfo.setRemoteUnlockEnabled(true);
            final Intent intent = new Intent(context, RemoteUnlockScreen.class);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is required because the context may be a service or application context
            // rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Only a single watcher instance is registered for the activity events.
        if (activityWatcher == null) {
            // The watcher is stored before registration, so a registration that throws is only
            // logged and is not tried again on later creates.
            activityWatcher = new LockRelauncher(getApplicationContext());
            try {
                // get the Activity Manager
                final Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative"); //$NON-NLS-1$
                // Reflection reaches ActivityManagerNative.getDefault and
                // IActivityManager.registerActivityWatcher, which have no public API; any failure,
                // such as the methods not existing on the running platform, is caught and logged
                // and creation continues without the watcher.
                final Object am = activityManagerNative.getMethod("getDefault").invoke(null); //$NON-NLS-1$

                final Class<?> activityManagerInterface = Class.forName("android.app.IActivityManager"); //$NON-NLS-1$
                // Set the watcher
                activityManagerInterface.getMethod("registerActivityWatcher", //$NON-NLS-1$
                        ActivityWatcher.class)
                        .invoke(am, activityWatcher);
            } catch (final Exception e) {
                Log.e(TAG, "setActivityWatcher failed", e); //$NON-NLS-1$
            }
        }

        super.onCreate(savedInstanceState);

        // Started by launchHome(), so nothing is displayed.
        final Intent intent = getIntent();
        if (intent.hasExtra("fromPrepare")) {
            Log.d(TAG, "onCreate called with \"fromPrepare\", finishing");
            // Undoes the remote unlock setting made by launchHome before closing.
            SystemInfo.setRemoteUnlockEnabled(false);
            finish();
        } else {
            // Without the locked flag there is nothing to guard, so the screen releases and closes
            // straight away.
            final boolean isLocked = PreferencesManager.getInstance().isPhoneLocked();
            Log.d(TAG, "onCreate called while isPhoneLocked is " + isLocked);
            if (isLocked) {
                final KeyguardManager.KeyguardLock kl = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("keyguard"); //$NON-NLS-1$
                kl.disableKeyguard();
                // Kept so releaseLock can turn the keyguard back on; it stays null when onCreate
                // releases without locking.
                keyguardLock = kl;

                final long now = SystemClock.uptimeMillis();
                final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // Reporting user activity now resets the idle timer, so the screen does not time
                // out just as the lock appears.
                pm.userActivity(now, false);

                // SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let the window appear above the keyguard;
                // FULLSCREEN then hides the status bar.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                setContentView(R.layout.remote_unlock_screen);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                handler.postDelayed(lockCheckRunnable, 100);
            } else {
                releaseLock();
            }
        }
    }

    public void onClick(final View v) {
        final EditText passwordField = (EditText) findViewById(R.id.passwordRemoteUnlockScreen);
        assert passwordField != null;

        final String pwd = passwordField.getText().toString();
        // A correct password texts the number that sent the lock command, when one is stored, and
        // releases the lock; an SMS failure is only logged and never stops the release.
        if (PasswordValidator.checkPassword(pwd)) {
            final Context context = v.getContext();
            try {
                final String phoneNumber = PreferencesManager.getInstance().getRemoteCommandRequesterPhone();
                if (phoneNumber != null) {
                    TorrilixService.sendSms(
                            phoneNumber,
                            context.getString(R.string.prefs_radmin_lock_released_sms),
                            true);
                }
            } catch (final Exception e) {
                Log.d(TAG,
                "Cannot send SMS to phone number where lock request originated");
            }

            releaseLock();
        } else {
            final Context context = v.getContext();

            wrongPasswordCount++;
            // Equality rather than >= makes the warning fire only on the fifth wrong try; later
            // tries just shake the field.
            if (wrongPasswordCount == 5) {
                sendBruteForceWarning(context);
            }

            passwordField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
    }

    /**
     * A null requester number sends nothing, and any exception while sending is logged and
     * swallowed.
     */
    private static void sendBruteForceWarning(final Context context) {
        try {
            final String phoneNumber = PreferencesManager.getInstance().getRemoteCommandRequesterPhone();
            if (phoneNumber != null) {
                TorrilixService.sendSms(
                        phoneNumber,
                        context.getString(R.string.prefs_radmin_lock_bruteforcewarning),
                        true);
            }
        } catch (final Exception e) {
            Log.d(TAG,
            "Cannot send SMS to phone number where lock request originated");
        }
    }

    private void releaseLock() {
        // The locked flag and remote unlock state are cleared first, so any later onCreate of this
        // screen releases instead of locking.
        PreferencesManager.getInstance().setIsPhoneLocked(false);
        SystemInfo.setRemoteUnlockEnabled(false);

        final PackageManager packageManager = getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_HOME);

        // Every activity answering the home intent is looked at, and each one that is not this
        // class is started as a launcher entry with NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED;
        // with several home apps installed, each is started.
        final List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(mainIntent, 0);

        for (final ResolveInfo info : homeActivities) {
            final ActivityInfo ai = info.activityInfo;

            final ComponentName componentName = new ComponentName(
                    ai.applicationInfo.packageName,
                    ai.name);

            if (!componentName.getClassName().equals(getClass().getName())) {
                final Intent launchMain = new Intent(Intent.ACTION_MAIN);
                launchMain.addCategory(Intent.CATEGORY_LAUNCHER);

                launchMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                launchMain.setComponent(componentName);
                startActivity(launchMain);
            }
        }

        // Stops the pending status bar check and turns the keyguard on again before finishing.
        handler.removeCallbacks(lockCheckRunnable);
        // keyguardLock is null when onCreate released without locking, and then there is no
        // keyguard to turn back on.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        finish();

        // Notifies TorrilixService that the lock was released.
        final Intent updateIntent = new Intent(RemoteUnlockScreen.this, TorrilixService.class);
        updateIntent.setAction(TorrilixService.ACTION_LOCK_RELEASED);
        // The service is told after finish has been requested, with the flag already cleared.
        startService(updateIntent);
    }

    @Override
    public void onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // full screen blocking window
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed so the lock cannot be left with it.
        Log.d(TAG, "onBackPressed");
        // Do nothing
    }

    @Override
    public boolean onSearchRequested() {
        Log.d(TAG, "onSearchRequested");
        // Returning false keeps the search UI from opening over the lock.
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.d(TAG, "onKeyDown with keyCode " + keyCode);
        // Returning true marks every key press as handled, so the activity's default key handling
        // never runs.
        return true;
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        Log.d(TAG, "onKeyLongPress with keyCode " + keyCode);
        //block all long presses
        return true;
    }

    /**
     * Returns true when this class appears among the component names that getPreferredActivities
     * reports for all packages; a match on class name alone is enough.
     */
    @SuppressWarnings("deprecation")
    public static boolean isRemoteUnlockDefaultHome() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        final List<IntentFilter> filters = new ArrayList<IntentFilter>();
        final List<ComponentName> activities = new ArrayList<ComponentName>();

        TorrilixApplication.getContext().getPackageManager().getPreferredActivities(filters, activities, null);

        for (final ComponentName activity : activities) {
            if (activity.getClassName().equals(RemoteUnlockScreen.class.getName())) {
                return true;
            }
        }
        return false;
    }

}
