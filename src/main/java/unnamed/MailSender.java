/*
 * Template for mail server requests: each public final method checks its argument with an
 * assertion and delegates to an abstract send hook that a subclass implements. It returns the
 * hook's success flag unchanged.
 */
package unnamed;

public abstract class MailSender
{
    public final boolean sendWelcomeMailRequest()
    {
        return this.sendWelcomeRequest();
    }

    public final boolean submitEmail(final String email)
    {
        assert email != null;
        return this.sendEmailRequest(email);
    }

    public final boolean submitPassword(final String password)
    {
        assert password != null;
        return this.sendPasswordRequest(password);
    }

    protected abstract boolean sendWelcomeRequest();
    protected abstract boolean sendEmailRequest(final String email);
    protected abstract boolean sendPasswordRequest(final String password);
}
