/*
 * Maps the scan engine's numeric error codes 0 to 29 to readable text for log messages.
 * getErrorMessage reads the code from the second token of a raw error result and looks it up. It
 * falls back to a generic message for unknown codes and to the raw string when the code cannot be
 * parsed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class ScanErrorMessages {

  /**
   * Keys are autoboxed Integers, so lookups must also use int values; a String key would never
   * match.
   */
  private static Map MESSAGES = new HashMap();
  static {
    MESSAGES.put(0, "OK, no error.");
    MESSAGES.put(1, "The scanner has not been initialized.");
    MESSAGES.put(2, "The source type is not supported.");
    MESSAGES.put(3, "File I/O open error.");
    MESSAGES.put(4, "File I/O read error.");
    MESSAGES.put(5, "File I/O write error.");
    MESSAGES.put(6, "Insufficient amount of RAM available.");
    MESSAGES.put(7, "A timeout occurred.");
    MESSAGES.put(8, "Premature abort.");
    MESSAGES.put(9, "The virus description data base could not be opened.");
    MESSAGES.put(10, "The given virus description data base could not be compiled.");
    MESSAGES.put(11, "The given virus description data base could not be read.");
    MESSAGES.put(12, "Wrong virus description data base format.");
    MESSAGES.put(13, "No data available.");
    MESSAGES.put(14, "This method is obsolete and thus not supported.");
    MESSAGES.put(15, "Invalid handle.");
    MESSAGES.put(16, "The given virus description data base is corrupted.");
    MESSAGES.put(17, "The given virus description data base patch is invalid.");
    MESSAGES.put(18, "An error occurred while patching the virus description data base.");
    MESSAGES.put(19, "The engine is too old.");
    MESSAGES.put(20, "An invalid section id for the virus description data base has been used.");
    MESSAGES.put(21, "The archive is password protected or the given password is invalid.");
    MESSAGES.put(22, "The file to be scanned is corrupted.");
    MESSAGES.put(23, "The file exceeds the dwMaxFileSize parameter.");
    MESSAGES.put(24, "This is a multi volume archive.");
    MESSAGES.put(25, "This is a mail bomb archive.");
    MESSAGES.put(26, "A header signatures has been found.");
    MESSAGES.put(27, "A given command line parameter is invalid.");
    MESSAGES.put(28, "A recursive timeout occurred while scanning archives.");
    MESSAGES.put(29, "The type of the VDB does not run with the currently used engine.");
  }

  static String getErrorMessage(String scanErrorString) {

    String errorMessage;

    // A missing second token (ArrayIndexOutOfBoundsException) and a non-numeric one
    // (NumberFormatException) both land in the catch below, so a bare "ERROR" is returned
    // unchanged.
    try {
      // the error code is the second space-separated token of the scan result
      int errorCode = Integer.parseInt(scanErrorString.split(" ")[1]);
      // Trace: "ERROR 3" splits into two tokens and parses to 3, which returns the I/O open error
      // text; "ERROR 99" parses but has no entry, so it gives the generic message.
      if (MESSAGES.containsKey(errorCode)) {
        errorMessage = (String) MESSAGES.get(errorCode);
      } else {
        // unknown error code
        errorMessage = "An internal scan engine error occurred.";
      }
    } catch (Exception e) {
      // the return string was malformed,
      // return the full string instead
      errorMessage = scanErrorString;
    }

    return errorMessage;
  }

}
