package unnamed;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Defintion of scan methods.
 */
public enum ScanMethod {

	QUICK(R.string.enum_quick_scan,
			R.string.main_menu_entry_scan_method_quick), FULL(
			R.string.enum_full_scan, R.string.main_menu_entry_scan_method_full);

	// Internal: title of the scan method
	private final int titleResId;

	// Internal: description of the scan method
	private final int descriptionResId;

	ScanMethod(int aTitleResId, int aDescriptionResId) {
		titleResId = aTitleResId;
		descriptionResId = aDescriptionResId;
	}

	/**
	 * @return the short tag: 'Quick' or 'Full'
	 */
	public String getShortLabel() {
		return titleResId == R.string.enum_quick_scan ? "Quick" : "Full";
	}

	/**
	 * @return the description of this scan method.
	 */
	public String getDescription() {
		return TorrilixApplication.getContext().getResources()
				.getString(descriptionResId);
	}

	/**
	 * @return the string array of all scan method titles.
	 */
	public static String[] getAllTitles() {
		List<String> titles = new ArrayList<String>();
		for (final ScanMethod scanMethod : ScanMethod.values()) {
			titles.add(TorrilixApplication.getContext().getString(
					scanMethod.titleResId));
		}
		return titles.toArray(new String[titles.size()]);
	}

	/**
	 * @param name
	 *            the scan method name ('Quick' or 'Full')
	 * @return the respective scan method
	 */
	public static ScanMethod fromName(String name) {
		return name.equalsIgnoreCase("Full") ? FULL : QUICK;
	}

}
