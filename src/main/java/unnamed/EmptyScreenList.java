package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup flow without screens (CORPORATE): starting it completes the setup at once.
 */
public final class EmptyScreenList extends SetupFlow {
	/**
	 * Steps to be executed during the setup process.
	 */
	@Override
	protected final List createSteps() {
		return new ArrayList<>();
	}
}
