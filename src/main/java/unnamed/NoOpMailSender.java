/*
 * Every mail request reports success without sending anything, so callers treat the welcome,
 * password and email mails as delivered.
 */
package unnamed;

public final class NoOpMailSender extends MailSender {

    @Override
    protected final boolean sendWelcomeRequest() {
        return true;
    }

    @Override
    protected final boolean sendPasswordRequest(String password) {
        return true;
    }

    @Override
    protected final boolean sendEmailRequest(String email) {
        return true;
    }
}
