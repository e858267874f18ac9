package unnamed;

import com.torrilix.mobile.security.CreatePasswordScreen;
import com.torrilix.mobile.security.EmailScreen;
import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.SetupSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup flow with license, password and e-mail screens (SUITE)
 */
public final class SuiteSetupScreenList extends SetupFlow {
	/**
	 * Steps to be executed during the setup process.
	 */
	@Override
	protected final List createSteps() {
		// List order is the order of the setup screens: license, password, e-mail, and the summary
		// last. Entries are Class objects.
		List result = new ArrayList<>();

		result.add(LicenseScreen.class);
		result.add(CreatePasswordScreen.class);
		result.add(EmailScreen.class);
		result.add(SetupSummary.class);

		return result;
	}
}
