package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.common.PreferencesManager;

/**
 * Sends the stored remote email, password and welcome-mail request to the server and records
 * success in preferences. All methods lock on the class, so two syncs never overlap.
 */
public final class RemoteMailSync
{
    private static boolean assertionsDisabled;
    private static final MailSender mailSender;
    private static final String TAG;

    static
    {
        assertionsDisabled = !RemoteMailSync.class.desiredAssertionStatus();
        mailSender = SuiteFactory.createMailSender();
        TAG = RemoteMailSync.class.getSimpleName();
    }

    public static synchronized void sendWelcomeMail()
    {
        if (!RemoteMailSync.assertionsDisabled && RemoteMailSync.mailSender == null)
        {
            throw new AssertionError();
        }
        // The sent flag is set only after a successful request, so a failed send is retried on the
        // next call; once set, no request goes out again.
        if (!PreferencesManager.getInstance().hasWelcomeMailBeenSent() && RemoteMailSync.mailSender.sendWelcomeMailRequest())
        {
            PreferencesManager.getInstance().welcomeMailHasBeenSent();
        }
    }

    public static synchronized void syncRemoteEmail(final boolean force)
    {
        if (!RemoteMailSync.assertionsDisabled && RemoteMailSync.mailSender == null)
        {
            throw new AssertionError();
        }
        // force resends even when the stored flag says synchronized. On failure the flag is left
        // unchanged.
        if (!PreferencesManager.getInstance().isRemoteEmailSynchronized() || force)
        {
            final String remoteEmail = PreferencesManager.getInstance().getRemoteEmail();
            if (RemoteMailSync.mailSender.submitEmail(remoteEmail))
            {
                Log.d(RemoteMailSync.TAG, "Mail address successfully sent to server");
                PreferencesManager.getInstance().setRemoteEmailSynchronized(true);
            }
        }
    }

    public static synchronized void syncRemotePassword(final boolean force)
    {
        if (!RemoteMailSync.assertionsDisabled && RemoteMailSync.mailSender == null)
        {
            throw new AssertionError();
        }
        if (!PreferencesManager.getInstance().isRemotePasswordSynchronized() || force)
        {
            final String remotePassword = PreferencesManager.getInstance().getRemotePassword();
            // An empty stored password counts as a broken precondition when assertions are on.
            if (!RemoteMailSync.assertionsDisabled && remotePassword.equals(""))
            {
                throw new AssertionError();
            }
            if (RemoteMailSync.mailSender.submitPassword(remotePassword))
            {
                Log.d(RemoteMailSync.TAG, "Mail address successfully sent to server");
                PreferencesManager.getInstance().setRemotePasswordSynchronized(true);
            }
        }
    }
}
