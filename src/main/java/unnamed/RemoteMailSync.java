/*
 * Sends the welcome mail request, remote email and remote password to the server through one
 * MailSender built by SuiteFactory. Each success is recorded in PreferencesManager, so an item is
 * resent only until it succeeds. All methods are static synchronized, so calls made in the same
 * process run one at a time.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.common.PreferencesManager;

public final class RemoteMailSync
{
    private static final MailSender mailSender;
    private static final String TAG;

    static
    {
        mailSender = SuiteFactory.createMailSender();
        TAG = RemoteMailSync.class.getSimpleName();
    }

    public static synchronized void sendWelcomeMail()
    {
        assert RemoteMailSync.mailSender != null;
        // Because of short-circuit evaluation, the server is contacted only while the sent flag is
        // unset, and a failed request leaves the flag unset so a later call retries.
        if (!PreferencesManager.getInstance().hasWelcomeMailBeenSent() && RemoteMailSync.mailSender.sendWelcomeMailRequest())
        {
            PreferencesManager.getInstance().welcomeMailHasBeenSent();
        }
    }

    public static synchronized void syncRemoteEmail(final boolean force)
    {
        assert RemoteMailSync.mailSender != null;
        // force resends the value even when it is already marked synchronized.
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
        assert RemoteMailSync.mailSender != null;
        if (!PreferencesManager.getInstance().isRemotePasswordSynchronized() || force)
        {
            final String remotePassword = PreferencesManager.getInstance().getRemotePassword();
            assert !remotePassword.equals("");
            if (RemoteMailSync.mailSender.submitPassword(remotePassword))
            {
                Log.d(RemoteMailSync.TAG, "Mail address successfully sent to server");
                PreferencesManager.getInstance().setRemotePasswordSynchronized(true);
            }
        }
    }
}
