package unnamed;

/**
 * Public methods check arguments, then delegate to the subclass request methods, whose result
 * tells whether the request succeeded.
 */
public abstract class MailSender
{
    private static boolean assertionsDisabled;

    static
    {
        assertionsDisabled = !RemoteMailSync.class.desiredAssertionStatus();
    }

    public final boolean sendWelcomeMailRequest()
    {
        return this.isWelcomeMailSendable();
    }

    public final boolean submitEmail(final String email)
    {
        // Null is rejected only with assertions on; otherwise it reaches sendEmailRequest.
        if (!MailSender.assertionsDisabled && email == null)
        {
            throw new AssertionError();
        }
        return this.sendEmailRequest(email);
    }

    public final boolean submitPassword(final String password)
    {
        if (!MailSender.assertionsDisabled && password == null)
        {
            throw new AssertionError();
        }
        return this.sendPasswordRequest(password);
    }

    protected abstract boolean isWelcomeMailSendable();
    protected abstract boolean sendEmailRequest(final String email);
    protected abstract boolean sendPasswordRequest(final String password);
}
