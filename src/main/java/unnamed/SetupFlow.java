package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.SetupActivity;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;

import java.util.HashSet;
import java.util.List;

/**
 * Runs the setup activities from createSteps in order. After the last one, it marks setup
 * complete, starts the service and opens MainScreen.
 */
public abstract class SetupFlow
{
    private static boolean assertionsDisabled;

    static
    {
        assertionsDisabled = !SetupFlow.class.desiredAssertionStatus();
    }

    private static void completeSetup(final Activity activity)
    {
        if (!SetupFlow.assertionsDisabled && activity == null)
        {
            throw new AssertionError();
        }
        // Setup is marked complete before anything is started, so the mark stays even if a start
        // call below throws.
        PreferencesManager.getInstance().setSetupCompleted();
        final Intent intent = new Intent(activity.getApplicationContext(), TorrilixService.class);
        intent.setAction(TorrilixService.ACTION_APPLY_SETTINGS);
        activity.startService(intent);
        final Intent intent2 = new Intent(activity, TorrilixService.class);
        intent2.setAction(TorrilixService.ACTION_SCAN);
        // The scan method is sent as its ordinal, so reordering ScanMethod's constants changes the
        // value the service receives.
        intent2.putExtra(TorrilixService.EXTRA_SCAN_METHOD, ScanMethod.QUICK.ordinal());
        activity.startService(intent2);
        final Intent intent3 = new Intent(activity, MainScreen.class);
        intent3.setFlags(67108864);
        activity.startActivity(intent3);
    }

    private static void launchStep(final Activity activity, final Class clazz)
    {
        if (!SetupFlow.assertionsDisabled && activity == null)
        {
            throw new AssertionError();
        }
        if (!SetupFlow.assertionsDisabled && clazz == null)
        {
            throw new AssertionError();
        }
        activity.startActivity(new Intent(activity, clazz));
    }

    public final void advance(final SetupActivity setupActivity)
    {
        if (!SetupFlow.assertionsDisabled && setupActivity == null)
        {
            throw new AssertionError();
        }
        final Class<? extends SetupActivity> activityClass = setupActivity.getClass();
        // createSteps runs again on every getSteps call, so it must return the same order each
        // time for positions to match.
        List list = this.getSteps();
        for (int i = 0; i < list.size(); ++i)
        {
            // Matching needs the exact class, so a subclass of a step does not match. An activity
            // missing from the list does nothing.
            if (((Class)list.get(i)).equals(activityClass))
            {
                // The last step finishes the setup, any other step opens the next one
                if (i == list.size() - 1)
                {
                    // With a one-step list, the first advance completes setup.
                    completeSetup((Activity)setupActivity);
                }
                else
                {
                    launchStep((Activity)setupActivity, (Class)list.get(i + 1));
                }
                return;
            }
        }
    }

    public final boolean isFirstStep(final SetupActivity setupActivity)
    {
        final boolean b = false;
        if (!SetupFlow.assertionsDisabled && setupActivity == null)
        {
            throw new AssertionError();
        }
        final List<Class> steps = this.getSteps();
        boolean b2 = b;
        if (!steps.isEmpty())
        {
            b2 = b;
            // An empty list has no first step, so the result is false.
            if (steps.get(0).equals(setupActivity.getClass()))
            {
                b2 = true;
            }
        }
        return b2;
    }

    public final void startSetup(final Activity activity)
    {
        if (!SetupFlow.assertionsDisabled && activity == null)
        {
            throw new AssertionError();
        }
        final List list = this.getSteps();
        if (!list.isEmpty())
        {
            launchStep(activity, (Class)list.get(0));
            return;
        }
        // With no steps, setup completes at once.
        completeSetup(activity);
    }

    private List getSteps()
    {
        final List createSteps = this.createSteps();
        if (!SetupFlow.assertionsDisabled && createSteps == null)
        {
            throw new AssertionError();
        }
        // Every step may appear only once
        if (!SetupFlow.assertionsDisabled && new HashSet<Object>(createSteps).size() != createSteps.size())
        {
            throw new AssertionError();
        }
        return createSteps;
    }

    protected abstract List createSteps();
}
