package unnamed;

import android.content.Context;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

/**
 * Implements the following functionality through web services:
 * 
 * - Set email address: directly set the email address through a web service.
 * - Send welcome e-mail.
 * - Set password: send a web service request with the password.
 */
public class WebServiceActions extends MailSender {

    private static final String TAG = WebServiceActions.class.getSimpleName();

    /**
     * Sends a web service SetPasswordRequest with the password
     */
    @Override
    protected final boolean sendPasswordRequest(String password) {
        // The password goes to SetPasswordRequest as given. Each call sends exactly one request,
        // with no retry.
        SoapResponse response = new SetPasswordRequest(password).execute();
        // Only the response status decides the result. The error message is logged, not returned.
        boolean success = response.isOk();

        if (!success) {
            Log.d(TAG, response.getErrorMessage());
        }

        return success;
    }

    /**
     * Sends a web service SetEmailRequest with the email address that has been
     * entered by the user to the web service.
     */
    @Override
    protected final boolean sendEmailRequest(String address) {
        // The address is passed unchanged; SetEmailRequest escapes it for XML.
        SoapResponse response = new SetEmailRequest(address).execute();
        boolean success = response.isOk();

        if (!success) {
            Log.d(TAG, response.getErrorMessage());
        }

        return success;
    }

    /**
     * Sends the welcome e-mail via a web service SendEmail request.
     */
    @Override
    protected final boolean sendWelcomeRequest() {
        boolean success;
        // Fetch the welcome e-mail and send it to the web service.
        Context context = TorrilixApplication.getContext();
        // The welcome text is the content fetched from the link resource and goes into the request
        // body unchanged.
        String welcomeEmail = SystemInfo.fetchUrlContent(context.getString(R.string.a1_welcome_link), null);

        String subject = context.getString(R.string.a1_welcome_mail_subject);

        // The e-mail is sent as HTML.
        SoapResponse response = new SendEmailRequest(subject, welcomeEmail, false).execute();

        // Success here means the status equals ResponseCode.OK.
        success = (response.getStatus() == ResponseCode.OK);

        if (!success) {
            // Failure is logged at debug level only, and the caller just receives false.
            Log.d(TAG, response.getErrorMessage());
        }

        return success;
    }
}
