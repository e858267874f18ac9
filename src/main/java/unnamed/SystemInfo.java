/*
 * Static helpers, most of which gather device and app diagnostics as text: shared preferences,
 * system and secure settings, public fields, getter values, memory info, logcat output and
 * available features. Others format durations, turn version strings into comparable numbers, hash
 * files to MD5 hex, build a maps link for a location, toggle the remote unlock component and build
 * an HTTP client for GET requests. sendReport url-encodes a report map and hands it to a sender.
 * The methods share no state, and several reach the app context through
 * TorrilixApplication.getContext().
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.suite.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.acra.ACRA;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class SystemInfo {

	/**
	 * Splits the duration into days, hours and minutes and drops leftover seconds. Example:
	 * 90,061,000 ms is 90,061 s, which gives parts = {1, 1, 1, 1} and uses the days/hours/minutes
	 * template. Below one hour only minutes are shown, so 59,999 ms prints 0 minutes.
	 */
	public static String formatDuration(long milliseconds) {
		Context context = TorrilixApplication.getContext();
		long seconds = milliseconds / 1000;
		long[] parts = {0, 0, 0, 0};

		// Each step keeps the remainder for the current unit and carries the quotient up: seconds,
		// minutes, hours, then whole days in parts[0]. The seconds in parts[3] are never printed.
		parts[3] = (seconds >= 60) ? (seconds % 60) : seconds;
		seconds /= 60;
		parts[2] = (seconds >= 60) ? (seconds % 60) : seconds;
		seconds /= 60;
		parts[1] = (seconds >= 24) ? (seconds % 24) : seconds;
		seconds /= 24;
		parts[0] = seconds;

		// A plural suffix is added when a count is 0 or above 1. So 1 day prints singular, while 0
		// or 2 hours print plural.
		if (parts[0] > 0) {
			return String.format(context.getString(R.string.format_days_hours_minutes),
					parts[0], (parts[0] > 1 || parts[0] == 0) ? context.getString(R.string.format_plural_days) : "",
					parts[1], (parts[1] > 1 || parts[1] == 0) ? context.getString(R.string.format_plural_hours) : "",
					parts[2], (parts[2] > 1 || parts[2] == 0) ? context.getString(R.string.format_plural_minutes) : "");
		} else if (parts[1] > 0) {
			return String.format(context.getString(R.string.format_hours_minutes),
					parts[1], (parts[1] > 1 || parts[1] == 0) ? context.getString(R.string.format_plural_hours) : "",
					parts[2], (parts[2] > 1 || parts[2] == 0) ? context.getString(R.string.format_plural_minutes) : "");
		} else {
			return String.format(context.getString(R.string.format_minutes),
					parts[2], (parts[2] > 1 || parts[2] == 0) ? context.getString(R.string.format_plural_minutes) : "");
		}
	}

	public static Long parseVersionCode(String version)
	{
		/*
		 * This method parses a version string to a long integer.
		 *
		 * Each part of the version string gets converted to a three digit
		 * string. These strings then get concatenated to a longer string which
		 * finally is converted to a long integer. Versions with fewer than
		 * three parts are padded with "000".
		 *
		 * The following table shows some accepted version strings, the generated
		 * three digit strings, the concatenated string and finally the parsed
		 * version code (long integer)
		 *
		 * 2.1.6   ==> 002 001 006 ==> 002001006 ==> 2001006L
		 * 02.001  ==> 002 001 000 ==> 002001000 ==> 2001000L
		 * 154.540 ==> 154 540 000 ==> 154540000 ==> 154540000L
		 * 0.1     ==> 000 001 000 ==> 000001000 ==> 1000L
		 * ...
		 */

		Long versionCode = 0L;
		String[] elements = version.split("\\.");
		String stringToConvert=""; // runs through #elements

		// Prepend leading zeros to all element strings and use only the
		// last three digits of each.
		int missingElement = 3 - elements.length;
		for (String element : elements) {
			String padded = "000" + element;
			// Only the last three characters are kept, so a longer element loses its leading
			// digits: 1234 becomes 234, and 2.1234 gives 002234000.
			padded = padded.substring(padded.length()-3, padded.length());
			stringToConvert += padded;
		}
		// missingElement is zero or negative for three or more parts, so this loop then appends
		// nothing.
		for (int i = 0; i < missingElement; i++) {
			stringToConvert += "000"; // Append element
		}
		// A part that is not a number, or a concatenation larger than Long.MAX_VALUE, raises
		// NumberFormatException here, and the method returns 0.
		try {
			versionCode = Long.valueOf(stringToConvert);
		} catch (NumberFormatException e) {
			// Falls back to 0
		}
		return versionCode;
	}

	public static String dumpSharedPreferences(Context context)
	{
		StringBuilder dump = new StringBuilder();
		// The TreeMap sorts sections by name, so "default" is listed alphabetically among the
		// extra files. An extra file named "default" would replace the default preferences in the
		// dump.
		Map<String, SharedPreferences> prefMap = new TreeMap<String, SharedPreferences>();
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		prefMap.put("default", defaultSharedPreferences);

		// The names of the extra preference files come from the ACRA configuration.
		String[] prefNames = ACRA.getConfig().additionalSharedPreferences();
		if (prefNames != null) {
			for (String prefName : prefNames) {
				prefMap.put(prefName, context.getSharedPreferences(prefName, Context.MODE_PRIVATE));
			}
		}

		// Each section is the file name, then key=value lines or "empty", then a blank line.
		for (String prefName : prefMap.keySet()) {
			dump.append(prefName).append("\n");
			SharedPreferences pref = prefMap.get(prefName);
			if (pref != null) {
				Map<String, ?> prefEntries = pref.getAll();
				if (prefEntries != null && prefEntries.size() > 0) {
					for (String key : prefEntries.keySet()) {
						dump.append(key).append("=").append(prefEntries.get(key).toString()).append("\n");
					}
				} else {
					dump.append("empty\n");
				}
			} else {
				dump.append("null\n");
			}
			dump.append("\n");
		}
		return dump.toString();
	}

	/**
	 * Restyles the title and summary views of a preference row with the app's medium and small
	 * text appearances. It uses the deprecated setTextAppearance that takes a context, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	public static void applyPreferenceTextAppearance(View view, Preference pref) {
		((TextView) view.findViewById(android.R.id.title))
		.setTextAppearance(pref.getContext(), R.style.A1_TextAppearanceMedium);
		((TextView) view.findViewById(android.R.id.summary))
		.setTextAppearance(pref.getContext(), R.style.A1_TextAppearanceSmall);
	}

	/**
	 * Reads the file in chunks of up to 1024 bytes into an MD5 digest and returns it as 32
	 * lowercase hex characters.
	 */
	public static String computeFileMd5(String fileName) throws IOException, NoSuchAlgorithmException
	{
		InputStream is = new FileInputStream(fileName);
		byte[] buffer = new byte[1024];
		MessageDigest digest = MessageDigest.getInstance("MD5");
		int numRead = 0;
		do {
			numRead = is.read(buffer);
			if (numRead > 0) {
				digest.update(buffer, 0, numRead);
			}
		} while (numRead != -1);
		is.close();
		byte[] md5Bytes = digest.digest();
		String md5txt = "";

		for (int i = 0; i < md5Bytes.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero. Byte
			// 0x0a gives 10a, then 0a.
			md5txt += Integer.toString( ( md5Bytes[i] & 0xff ) + 0x100, 16).substring(1);
		}

		return md5txt;
	}

	/**
	 * DONT_KILL_APP keeps the running app process alive while the RemoteUnlockScreen component is
	 * switched on or off.
	 */
	public static void setRemoteUnlockEnabled(boolean enabled) {
		int newState;
		if (enabled) {
			newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		} else {
			newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		}
		PackageManager packageManager = TorrilixApplication.getContext().getPackageManager();
		packageManager.setComponentEnabledSetting(
				new ComponentName(
						TorrilixApplication.getContext(),
						RemoteUnlockScreen.class
						),
						newState,
						PackageManager.DONT_KILL_APP
				);
	}

	/**
	 * Returns LICENSED on every call without checking anything.
	 */
	public LicenseState getLicenseState() {
		LicenseState state = LicenseState.LICENSED;
		return state;
	}

	/**
	 * With truncate, each coordinate's decimal string is cut to 10 characters. For example,
	 * 48.208174812 becomes 48.2081748, and shorter values stay as they are.
	 */
	public static String buildMapsUrl(double latitude, double longitude, boolean truncate) {
		String lat = String.valueOf(latitude);
		String lng = String.valueOf(longitude);
		String phoneLocation = "";

		if (truncate) {
			if (lat.length() > 10) {
				lat = lat.substring(0, 10);
			}
			if (lng.length() > 10) {
				lng = lng.substring(0, 10);
			}
		}
		// The q parameter is lat,+lng followed by the encoded label in parentheses. ll repeats the
		// same coordinates without the plus.
		phoneLocation = lat + ",+" + lng;

		return "http://maps.google.at/?q=" + phoneLocation
				+ "+(" + getEncodedPhoneLocation() + ")&ll=" + lat + "," + lng;
	}

	// Query system for available features - requires API Level >= 5
	public static String getSystemFeaturesInfo(Context context){
		String result="Data available only with API Level > 5";
		// The features call is looked up by reflection and only on ECLAIR or later. Older
		// platforms get the fixed message.
		if(getSdkVersion() >= Build.VERSION_CODES.ECLAIR){
			StringBuffer sb = new StringBuffer();
			PackageManager packageManager = context.getPackageManager();
			try {
				Method method = PackageManager.class.getMethod("getSystemAvailableFeatures");
				Object[] features = (Object[]) method.invoke(packageManager);
				for (Object feature: features) {
					// android.content.pm.Feature pojo object has only attribute:
					// 	public String name;  //	The name of the feature
					// 	public String getGlEsVersion()  // Returns a string describing the OpenGL ES version
					// access using reflection:
					String name = (String) feature.getClass().getField("name").get(feature);
					// A feature entry without a name describes OpenGL ES, so its version is
					// printed instead.
					if (name != null) {
						sb.append(name);
					} else {
						String glEsVersion = (String) feature.getClass().getMethod("getGlEsVersion").invoke(feature);
						sb.append("glEsVersion = ");
						sb.append(glEsVersion);
					}
					sb.append("\n");
				}
			} catch (Throwable t) {
				Log.w(ACRA.LOG_TAG, "Error : ", t);
				sb.append("Could not retrieve data: ").append(t.getMessage());
			}
			result = sb.toString();
		}

		return result;
	}

	/**
	 * Lists each public field as name=value, read with a null receiver. Access failures print N/A.
	 */
	public static String dumpStaticFields(Class<?> clazz) {
		Field[] fields = clazz.getFields();
		StringBuilder res = new StringBuilder();
		for (Field field : fields) {
			res.append(field.getName()).append("=");
			try {
				Object value = field.get(null);
				res.append(value.toString());
			} catch (IllegalArgumentException e) {
				res.append("N/A");
			} catch (IllegalAccessException e) {
				res.append("N/A");
			}
			res.append("\n");
		}
		return res.toString();
	}

	/**
	 * Builds an HTTP/1.1 client with a UTF-8 content charset, a thread-safe connection manager,
	 * and http on port 80 and https on 443. A null timeout keeps the default. If setup throws, a
	 * plain default client without these settings is returned.
	 */
	public static HttpClient createHttpClient(Integer connectionTimeoutMillis)
	{
		HttpClient res;
		try {
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			if (connectionTimeoutMillis != null) {
				HttpConnectionParams.setConnectionTimeout(params, connectionTimeoutMillis);
			}

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslSocketFactory, 443));

			ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, registry);

			res = new DefaultHttpClient(connectionManager, params);
		} catch (Exception e) {
			res = new DefaultHttpClient();
		}
		return res;
	}

	/**
	 * Reads SDK_INT by reflection. When that field is missing or unreadable, it parses the older
	 * string field SDK.
	 */
	public static int getSdkVersion() {
		int sdkVersion;
		try {
			Field f = Build.VERSION.class.getField("SDK_INT");
			sdkVersion = f.getInt(null);
		} catch (NoSuchFieldException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK); // default
		} catch (IllegalArgumentException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK); // default
		} catch (IllegalAccessException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK); // default
		} catch (SecurityException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK); // default
		}
		return sdkVersion;
	}

	/**
	 * Runs dumpsys meminfo for this process's pid and returns its output line by line. An
	 * IOException is logged, and whatever was read so far is returned, possibly nothing.
	 */
	public static String collectMemInfo() {
		final StringBuilder meminfo = new StringBuilder();
		try {
			final List<String> commandLine = new ArrayList<String>();
			commandLine.add("dumpsys");
			commandLine.add("meminfo");
			commandLine.add(Integer.toString(android.os.Process.myPid()));

			final Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				meminfo.append(line);
				meminfo.append("\n");
			}
			bufferedReader.close();
			process.destroy();
		} catch (IOException e) {
			Log.e(ACRA.LOG_TAG, "DumpSysCollector.meminfo could not retrieve data", e);
		}
		return meminfo.toString();
	}

	/**
	 * Joins every map entry into url-encoded key=value pairs separated by &, with null values sent
	 * as empty strings. The url string and this body then go to a new HttpReportSender.
	 */
	public static void sendReport(final Map<?, ?> report, URL url, String username, String password)
			throws UnsupportedEncodingException {
		// Build the url-encoded parameter string
		final StringBuilder params = new StringBuilder();
		for (final Object key : report.keySet()) {
			if (params.length() != 0)
				params.append('&');

			Object value = report.get(key);
			if (value == null)
				value = "";

			params.append(URLEncoder.encode(key.toString(), "UTF-8")).append('=')
			.append(URLEncoder.encode(value.toString(), "UTF-8"));
		}

		// Setup the sender
		final String usernameForSender = isNullOrNullString(username) ? null : username;
		// A username or password that is null, or that isNullOrNullString recognizes as the
		// marker, goes to the sender as null.
		final String passwordForSender = isNullOrNullString(password) ? null : password;
		final HttpReportSender sender =
				new HttpReportSender(usernameForSender, passwordForSender);
		sender.send(url.toString(), params.toString());
	}

	/**
	 * Treats each public String constant of Settings.System as a setting key and skips deprecated
	 * ones. It lists key=value only for settings that have a value, and logs and skips fields that
	 * cannot be read.
	 */
	public static String dumpSystemSettings(Context context) {
		StringBuilder res = new StringBuilder();

		for (Field field : android.provider.Settings.System.class.getFields()) {
			if (field.isAnnotationPresent(Deprecated.class)) {
				continue;
			}
			if (field.getType() != String.class) {
				continue;
			}
			try {
				String value = android.provider.Settings.System.getString(context.getContentResolver(), (String) field.get(null));
				if (value != null) {
					res.append(field.getName()).append("=").append(value).append("\n");
				}
			} catch (IllegalArgumentException e) {
				Log.w(ACRA.LOG_TAG, "Error : ", e);
			} catch (IllegalAccessException e) {
				Log.w(ACRA.LOG_TAG, "Error : ", e);
			}
		}

		return res.toString();
	}

	public static String dumpSecureSettings(Context context) {
		StringBuilder builder = new StringBuilder();

		for (Field field : android.provider.Settings.Secure.class.getFields()) {
			if (field.isAnnotationPresent(Deprecated.class)) {
				continue;
			}
			if (field.getType() != String.class) {
				continue;
			}

			boolean notNull = field != null;
			// Keys starting with WIFI_AP are also left out, on top of the deprecated and
			// non-String fields.
			boolean notWifiAp = !field.getName().startsWith("WIFI_AP");
			if (notNull && notWifiAp) {
				try {
					String value = android.provider.Settings.Secure.getString(context.getContentResolver(),(String) field.get(null));
					if (value != null) {
						builder.append(field.getName()).append("=").append(value).append("\n");
					}
				} catch (IllegalArgumentException e) {
					Log.w(ACRA.LOG_TAG, "Error : ",e);
				} catch (IllegalAccessException e) {
					Log.w(ACRA.LOG_TAG, "Error : ", e);
				}
			}
		}

		return builder.toString();
	}

	/**
	 * URL-encodes the localized phone location label for the maps link. If encoding fails, the
	 * empty string is returned.
	 */
	public static String getEncodedPhoneLocation() {
		String res = "";
		try {
			res = URLEncoder.encode(TorrilixApplication.getContext()
					.getString(R.string.your_phone_location),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			//should never happen
		}
		return res;
	}

	/**
	 * Dumps logcat with the given buffer (see logcat --help) If buffer == null
	 * the default logbuffer is dumped.
	 */
	public static String collectLogcat(String buffer) {
		LogBuffer logBuffer = null;
		try {
			List<String> args = new ArrayList<String>();
			// The command is logcat, then -b and the buffer when one is given, then the arguments
			// from the ACRA configuration.
			args.add("logcat");
			if (buffer != null) {
				args.add("-b");
				args.add(buffer);
			}
			int tail = -1;
			List<String> configArgs = new ArrayList<String>(Arrays.asList(ACRA.getConfig().logcatArguments()));
			// A -t with a following value sets tail from that value. Before FROYO the pair is
			// removed and -d is appended instead.
			int tailIndex = configArgs.indexOf("-t");
			if (tailIndex >= 0 && tailIndex + 1 < configArgs.size()) {
				tail = Integer.parseInt(configArgs.get(tailIndex + 1));
				// Below API 8, "-t <n>" is replaced with "-d"
				if (SystemInfo.getSdkVersion() < Build.VERSION_CODES.FROYO) {
					configArgs.remove(tailIndex + 1);
					configArgs.remove(tailIndex);
					configArgs.add("-d");

				}
			}
			// The LogBuffer gets tail when it is positive, otherwise 100. Each line goes into it
			// with a trailing newline, and its toString is the result.
			logBuffer = new LogBuffer(tail > 0 ? tail : 100);

			args.addAll(configArgs);

			String[] argsArray = args.toArray(new String[args.size()]);

			final Process process = Runtime.getRuntime().exec(argsArray);

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			Log.d(ACRA.LOG_TAG, "Retrieving logcat output...");

			while ((line = bufferedReader.readLine()) != null) {
				logBuffer.add(line + "\n");
			}
			bufferedReader.close();
			process.destroy();
		} catch (IOException e) {
			Log.e(ACRA.LOG_TAG, "LogCatCollector.collectLogcat could not retrieve data.", e);
		}

		return logBuffer.toString();
	}

	/**
	 * Calls every public method that takes no arguments and is named get* or is*, except getClass,
	 * with a null receiver, and lists name=result. Calls that throw one of the three caught
	 * exceptions are left out.
	 */
	public static String dumpGetterValues(Class<?> clazz) {
		StringBuilder res = new StringBuilder();

		for (Method method : clazz.getMethods()) {
			if (method.getParameterTypes().length == 0
					&& (method.getName().startsWith("get") || method.getName().startsWith("is"))
					&& !"getClass".equals(method.getName())) {
				try {
					res.append(method.getName()).append('=').append(method.invoke(null, (Object[]) null))
					.append("\n");
				} catch (IllegalArgumentException e) {
					// ignore
				} catch (IllegalAccessException e) {
					// ignore
				} catch (InvocationTargetException e) {
					// ignore
				}
			}
		}
		return res.toString();
	}

	// True if the string is null or is the "ACRA-NULL-STRING" marker
	public static boolean isNullOrNullString(String s) {
		return s == null || s == "ACRA-NULL-STRING";
	}

	/**
	 * Performs a GET and returns the body as lines, each ending in a newline. A non-200 status
	 * returns the empty string. A protocol or I/O error is logged, and the lines read so far are
	 * returned.
	 */
	public static String fetchUrlContent(String url,Integer httpConnectionTimeoutMillis){
		String urlResponse = "";

		HttpClient httpClient = createHttpClient(httpConnectionTimeoutMillis);
		try {
			HttpGet httpGetMessage = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGetMessage);
			if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					urlResponse += line + "\n";
				}
			}
			else
			{
				Log.d("URI Request", "Error while trying to GET \"" + url + "\": " + response.getStatusLine());
				urlResponse = "";
			}
		} catch (ClientProtocolException e) {
			Log.e("HttpContentLoader ClientProtocolException", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("HttpContentLoader IOException", e.toString());
			e.printStackTrace();
		} finally {
			// Releases the connections on every path, an I/O error included.
			httpClient.getConnectionManager().shutdown();
		}

		return urlResponse;
	}
}
