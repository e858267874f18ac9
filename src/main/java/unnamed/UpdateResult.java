/*
 * Update outcome codes, negative for errors and zero or positive for success, with fromCode
 * mapping an integer back to its constant through a map filled once when the class loads.
 */
package unnamed;

import java.util.TreeMap;

public enum UpdateResult {

	// error values
	AURC_CONNECTION_FAILED(-1), AURC_UPDATE_UPDATE_FAILED(-2), AURC_VDB_UPDATE_FAILED(-3), 
	AURC_LAST_VERSION_FAILED(-4), AURC_SETTINGS_LOAD_FAILED(-5), AURC_UPDATE_GUARDX_FAILED(-6), 
	AURC_UPDATE_T3MODUL_FAILED(-7), AURC_INSTALL_GUARDX_FAILED(-8), AURC_INSTALL_T3MODUL_FAILED(-9), 
	AURC_FIRST_ISMX_UPDATE_FAILED(-10), AURC_ISMX_UPDATE_FAILED(-11), AURC_ISMX_NO_SERIAL(-12), 
	AURC_FRAMEWORK_DOWNLOAD_FAILED(-13), AURC_UPDATE_IS_RUNNING(-14), AURC_SDB_UPDATE_FAILED(-15),
	AURC_UPDATE_ASMODUL_FAILED(-16), AURC_INSTALL_ASMODUL_FAILED(-17), AURC_SERVER_UPDATE(-18),
	AURC_SUPPORT_REPORT_ERROR(-19), 
	
	// internal error
	AURC_INTERNAL_ERROR(-20), 
	
	// ok values
	AURC_ALL_UP_TO_DATE(0), AURC_TRY_CHANGING_UPDATE(1), AURC_CHANGED_UPDATE(2), 
	AURC_BINARY_UPDATED(3), AURC_VDB_UPDATED(4), AURC_CHANGED_TO_LAST_VER(5), 
	AURC_SUPPORT_REPORT(6), AURC_BINARY_AVAILABLE(7), AURC_RASCONNECTION_ESTABLISHED(8), 
	AURC_FIRST_ISMX_UPDATE(9), AURC_ISMX_REMOVED(10), AURC_ISMX_CHANGED(11), AURC_SDB_UPDATED(12);

	// maps codes to enum entries
	private static final TreeMap BY_CODE = new TreeMap();
	static {
		// Enum constants exist before this static block runs, so values() holds every constant,
		// and since all codes differ no key is overwritten.
		for (UpdateResult val : values()) {
			BY_CODE.put(val.code, val);
		}
	}

	private final int code;

	UpdateResult(int code) {
		this.code = code;
	}

	public static UpdateResult fromCode(int code) {
		// An unknown code returns null, e.g. fromCode(13) or fromCode(-21).
		return (UpdateResult)BY_CODE.get(code);
	}

}
