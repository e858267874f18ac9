/*
 * Drives a setup wizard whose ordered activity classes come from the subclass's createSteps.
 * startSetup opens the first step, and advance finds the current activity's class in the list and
 * opens the one after it. The last step, or an empty list, leads to completeSetup. completeSetup
 * marks setup done, asks TorrilixService to apply settings and run a quick scan, then opens
 * MainScreen. The list is rebuilt on every call, so createSteps must return the same order each
 * time.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.SetupActivity;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;

import java.util.HashSet;
import java.util.List;

public abstract class SetupFlow
{
    private static void completeSetup(final Activity activity)
    {
        assert activity != null;
        PreferencesManager.getInstance().setSetupCompleted();
        final Intent settingsIntent = new Intent(activity.getApplicationContext(), TorrilixService.class);
        settingsIntent.setAction(TorrilixService.ACTION_APPLY_SETTINGS);
        activity.startService(settingsIntent);
        final Intent scanIntent = new Intent(activity, TorrilixService.class);
        scanIntent.setAction(TorrilixService.ACTION_SCAN);
        scanIntent.putExtra(TorrilixService.EXTRA_SCAN_METHOD, ScanMethod.QUICK.ordinal());
        activity.startService(scanIntent);
        final Intent mainScreenIntent = new Intent(activity, MainScreen.class);
        // If MainScreen is already in the task, CLEAR_TOP removes the setup step activities above
        // it.
        mainScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainScreenIntent);
    }

    private static void launchStep(final Activity activity, final Class clazz)
    {
        assert activity != null;
        assert clazz != null;
        activity.startActivity(new Intent(activity, clazz));
    }

    public final void advance(final SetupActivity setupActivity)
    {
        assert setupActivity != null;
        final Class<? extends SetupActivity> activityClass = setupActivity.getClass();
        List steps = this.getSteps();
        // Example: with steps A, B, C, advancing from B opens C, advancing from C completes setup,
        // and an activity not in the list does nothing.
        for (int i = 0; i < steps.size(); ++i)
        {
            if (((Class)steps.get(i)).equals(activityClass))
            {
                // The last step finishes the setup, any other step opens the next one
                if (i == steps.size() - 1)
                {
                    completeSetup(setupActivity);
                }
                else
                {
                    launchStep(setupActivity, (Class)steps.get(i + 1));
                }
                return;
            }
        }
    }

    public final boolean isFirstStep(final SetupActivity setupActivity)
    {
        assert setupActivity != null;
        final List<Class> steps = this.getSteps();
        boolean isFirst = false;
        if (!steps.isEmpty())
        {
            // Only the first element is compared, and an empty list yields false.
            if (steps.get(0).equals(setupActivity.getClass()))
            {
                isFirst = true;
            }
        }
        return isFirst;
    }

    public final void startSetup(final Activity activity)
    {
        assert activity != null;
        final List steps = this.getSteps();
        if (!steps.isEmpty())
        {
            launchStep(activity, (Class)steps.get(0));
            return;
        }
        completeSetup(activity);
    }

    private List getSteps()
    {
        final List steps = this.createSteps();
        assert steps != null;
        // Every step may appear only once
        assert new HashSet<Object>(steps).size() == steps.size();
        return steps;
    }

    protected abstract List createSteps();
}
