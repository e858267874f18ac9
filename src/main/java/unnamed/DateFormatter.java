package unnamed;

import android.util.Log;

import java.text.ParseException;
import java.util.Date;

/**
 * Converts dates into human-readable format.
 * 
 */
public final class DateFormatter {
  
  private static final String tag = DateFormatter.class.getSimpleName();

  /**
   * Formats the given date.
   * 
   * @param date
   *          the date to format
   * @return the local date from the input date
   */
  public static String formatDate(String date) {
    assert date != null;

    String scanDate = "";

    try {
      Date timestamp = DataProvider.getInstance().getDateFormat()
          .parse(date);
      scanDate = timestamp.toLocaleString();
    } catch (ParseException e) {
      Log.d(tag, "Cannot convert date \"" + date + "\"", e);
    }

    return scanDate;
  }

}
