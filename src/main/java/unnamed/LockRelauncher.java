/*
 * Watches activity changes and, while preferences report the phone as locked, brings
 * RemoteUnlockScreen back whenever another activity is on top of the foreground task. onActivity
 * reads the lock flag, asks ActivityManager for the most recent task and compares its top
 * activity's class name with RemoteUnlockScreen. On a mismatch it starts the lock screen, and if
 * that launch throws it starts the home screen instead. Each failure is logged and swallowed, so a
 * failed check does not stop later callbacks.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.common.PreferencesManager;

public final class LockRelauncher extends ActivityWatcherStub
{
    private final Context context;

    public LockRelauncher(final Context context)
    {
        assert context != null;
        this.context = context;
    }

    @Override
    public final void onActivity()
    {
        try
        {
            if (PreferencesManager.getInstance().isPhoneLocked())
            {
                // getRunningTasks(1) returns at most one task, so get(0) is the foreground task;
                // an empty list throws and ends up in the outer catch.
                if (!RemoteUnlockScreen.class.getName().equals(((ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName()))
                {
                    Log.d(LockRelauncher.class.getSimpleName(), "Phone is locked, but an activity other than RemoteUnlockScreen has been brought to front, relaunching RemoteUnlockScreen");
                    try
                    {
                        final Intent intent = new Intent(this.context, RemoteUnlockScreen.class);
                        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP
                        // removes activities stacked above an existing lock screen instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        this.context.startActivity(intent);
                    }
                    catch (Exception ex)
                    {
                        Log.d(RemoteUnlockScreen.getTag(), "reloading failed on first attempt", ex);
                        try
                        {
                            // Fall back to the home screen
                            final Intent homeIntent = new Intent();
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.setAction(Intent.ACTION_MAIN);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.context.startActivity(homeIntent);
                        }
                        catch (Exception ex2)
                        {
                            Log.d(RemoteUnlockScreen.getTag(), "reloading failed on second attempt", ex2);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.d(RemoteUnlockScreen.getTag(), "checking the foreground activity failed", ex);
        }
    }
}
