package unnamed;

import com.torrilix.mobile.security.LicenseScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup flow with the license screen only (LITE)
 */
public final class LicenseOnlyScreenList extends SetupFlow {
	/**
	 * Steps to be executed during the setup process.
	 */
	@Override
	protected final List createSteps() {
		List result = new ArrayList<>();

		result.add(LicenseScreen.class);

		return result;
	}
}
