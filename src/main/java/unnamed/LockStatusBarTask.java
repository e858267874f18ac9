/*
 * Repeating task that, while the phone is marked locked, collapses the status bar by calling
 * collapse on the hidden StatusBarManager through reflection. It then reschedules the screen's
 * lock-check runnable on the screen's handler after 100 ms.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.common.PreferencesManager;

import java.lang.reflect.InvocationTargetException;

public final class LockStatusBarTask implements Runnable
{
    private RemoteUnlockScreen screen;

    public LockStatusBarTask(final RemoteUnlockScreen remoteUnlockScreen)
    {
        this.screen = remoteUnlockScreen;
    }

    @Override
    public final void run()
    {
        if (PreferencesManager.getInstance().isPhoneLocked())
        {
            try
            {
                // Collapse the status bar through the hidden StatusBarManager API
                final Object systemService = this.screen.getSystemService("statusbar");
                Class.forName("android.app.StatusBarManager").getMethod("collapse").invoke(systemService);
            }
            catch (InvocationTargetException ex)
            {
                Log.d(RemoteUnlockScreen.getTag(), "InvocationTargetException in lockStatusBar(), cause: " + ex.getCause().toString());
            }
            catch (Exception ex)
            {
                Log.d(RemoteUnlockScreen.getTag(), "General exception in lockStatusBar(): " + ex.toString());
            }
        }
        // Removing pending posts of that runnable before posting again leaves only one delayed
        // post queued. The reschedule also runs when the phone is unlocked or the collapse fails.
        RemoteUnlockScreen.getHandler(this.screen).removeCallbacks(RemoteUnlockScreen.getLockCheckRunnable(this.screen));
        RemoteUnlockScreen.getHandler(this.screen).postDelayed(RemoteUnlockScreen.getLockCheckRunnable(this.screen), 100L);
    }
}
