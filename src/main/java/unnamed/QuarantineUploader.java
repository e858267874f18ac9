/*
 * Sends an infected file to a remote quarantine server. upload returns early if the file is gone.
 * Otherwise it shows a progress notification, zips the file into virus.zip in the app's files
 * directory, and posts a multipart form. The form holds product, serial number, email and an info
 * text about device, engine and infection, then the zip as the qufile part. The first line of the
 * response body decides whether a success notification or an error alert is shown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class QuarantineUploader {

	private Infection infection = null;
	private String email = "";
	
	public QuarantineUploader(Infection infection, String email) {
		this.email = email;
		this.infection = infection;
	}

	final public void upload() {
		
		File zipFile = null;
		String zipName = null;
		File file = null;
		FileInputStream fileInputStream = null;

		String hyphens = "--";
		String crlf = "\r\n";
		// This boundary literal is repeated in writeFilePart and writeFormField and must match the
		// Content-Type header; each part starts with "--" plus the boundary, and the body ends
		// with "--", the boundary and "--".
		String boundary = "------------328523758298hjcwuie";
       
       file = new File(infection.getPath());
		// A file deleted since detection ends the upload before any notification or archive is
		// made.
		if (!file.exists()) {
			Log.d(QuarantineUploader.class.getSimpleName(), "File " + infection.getPath() + " was deleted before it could be uploaded!");
			return;
		}
		
		// show the upload notification
		final Context context = TorrilixApplication.getContext();
		
		new UpdateNotification(context.getString(R.string.upload_file_started) + infection.getPath()).show();

        // init zip file in the app's files directory
        zipName = TorrilixApplication.getContext().getFilesDir() + "/virus.zip";
        zipFile = new File(zipName);
        
        // An archive left from an earlier upload is removed so zipFile writes a fresh one.
        if (zipFile.exists())
        	zipFile.delete();
        zipFile(zipName, infection.getPath());

        // upload the zip file
        try
        {
        	// When zipping failed, the archive was deleted, so this throws FileNotFoundException
        	// and the catch below cancels the progress notification and shows the error alert.
        	fileInputStream = new FileInputStream(new File(zipName));
        	URL url = new URL("https://scripts.vendor.example/cgi-bin/vu_quarantine.pl");

        	// Open a HTTP connection to the URL
        	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        	conn.setDoInput(true); // Allow Inputs
        	conn.setDoOutput(true); // Allow Outputs
        	conn.setUseCaches(false); // Don't use a Cached Copy
        	conn.setRequestMethod("POST");
        	conn.setRequestProperty("Connection", "Keep-Alive");
        	conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        	// writeBytes keeps only the low eight bits of each char, so field values and the file
        	// name are sent one byte per character.
        	DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        	
        	String packageName = infection.getPackageName();

        	int vdbBuild = PreferencesManager.getInstance().getVDBVersion();
        	String t3Version = PreferencesManager.getInstance().getEngineVersion();
        	String productVersion = DeviceInfo.getAppVersionName();
        	String os = DeviceInfo.getOsVersion();
        	String dateTime = infection.getDate();
			// The size is that of the original file, while the MD5 below is computed over the zip
			// archive.
			long fileSize = file.length();
        	String md5 = SystemInfo.computeFileMd5(zipName);
        	// put together info text for report mail
        	String txt =  "\tcomputername: " + DeviceInfo.getImei()
        			+ "\n" + "\tproducttype: IMSA_" + Edition.SUITE.toString()
        			+ "\n" + "\tvdbbuild: " + vdbBuild
        			+ "\n" + "\tt3version: " + t3Version
        			+ "\n" + "\tproductversion: " + productVersion
        			+ "\n" + "\tguardxupversion: " +  productVersion
					+ "\n" + "\tandroid: " + os + "\n"
        			+ "\n" + "\tdate/time: " + dateTime
        			+ "\n" + "\tfilename: " + "virus.zip"
					+ "\n" + "\tpackage name: " + packageName
					+ "\n" + "\tfilesize: " + fileSize
        			+ "\n" + "\tvirusname: " + infection.getVirusName()
					+ "\n" + "\tsignatureId: " + infection.getSignatureId()
        			+ "\n" + "\tMD5SUM: " + md5 
        			+ "\n";

        	// Parts go in this order: the four text fields, then the file part, then the closing
        	// boundary.
        	writeFormField(dos, "product", "IMSA");
        	writeFormField(dos, "serialnumber", "0");
        	writeFormField(dos, "email", this.email);
        	writeFormField(dos, "infotxt", txt);

        	// write the file to the form data
        	writeFilePart(dos, fileInputStream);
        	
        	 // finish writing the multipart request data
            dos.writeBytes(hyphens + boundary +
                         hyphens + crlf);
        	
        	// read server response
        	int serverResponseCode = conn.getResponseCode();
        	String serverResponseMessage = conn.getResponseMessage();
        	
        	fileInputStream.close();
        	dos.flush();
        	
        	Log.i("serverResponseCode", String.valueOf(serverResponseCode));
        	Log.d("serverResponseMessage", serverResponseMessage);
        	
        	// Only the first response line is read, and it must equal "file received" for success.
        	BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        	String responseLine = reader.readLine();

        	Log.i("Upload responded", responseLine);
        	dos.close();
        	
        	// check if the answer is successful
        	if (responseLine.equals("file received")) {
        		// Only the success branch cancels the progress notification before showing its
        		// result.
        		new UpdateNotification("").cancel();
        		new UploadResultNotification(context.getString(R.string.upload_file_success) + infection.getPath()).show();
        	} else {
        		new AlertNotification(context.getString(R.string.upload_file_error) + infection.getPath()).show();
        	}
        }
        catch (Exception e)
        {
        	// An empty response body makes readLine return null, so the equals call throws and
        	// control lands here, showing the error alert.
        	Log.e("Upload", e.toString());
        	new UpdateNotification("").cancel();
        	new AlertNotification(context.getString(R.string.upload_file_error) + infection.getPath()).show();
        }
	}

	/**
	 * Writes the file part: a boundary line, a Content-Disposition naming field qufile with the
	 * full infected path as filename, an octet-stream type, a blank line, the bytes, and a closing
	 * CRLF.
	 */
	private void writeFilePart(DataOutputStream dos, FileInputStream fileInputStream)
			throws IOException {
		String hyphens = "--";
		String crlf = "\r\n";
		String boundary = "------------328523758298hjcwuie";

		// write next part boundary
		dos.writeBytes(hyphens + boundary + crlf);

		// set collective file data
		dos.writeBytes("Content-Disposition: form-data; name=\"qufile\"; filename=\"" + infection.getPath() + "\"" + crlf);
		dos.writeBytes("Content-Type: application/octet-stream" + crlf);

		dos.writeBytes(crlf);

		// read and write file data in chunks of at most 1 megabyte
		// or less depending on the data left in the file
		int maxBufferSize = 1024 * 1024;
		// For a file stream, available() gives the bytes left, so chunks are at most 1 MiB. A 2.5
		// MiB archive is read as 1 MiB, 1 MiB and 0.5 MiB, then a zero-length read returns 0 and
		// ends the loop; an empty archive writes no data.
		int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
		byte[] buffer = new byte[bufferSize];
		   
		// put file data to form
		for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0;) {
			dos.write(buffer, 0, bufferSize);
			 
			// shrink the chunk size to the data left
			bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		}
		 
		// finish data transfer for file with a newline feed
		dos.writeBytes(crlf);
	}

	/**
	 * Each text field is a boundary line, its Content-Disposition header, a blank line formed by
	 * the CRLF written before the value, then the value and a CRLF.
	 */
	private static void writeFormField(DataOutputStream dos, String name,
			String value) throws IOException {
		String hyphens = "--";
		String crlf = "\r\n";
		String boundary = "------------328523758298hjcwuie";
		// write next part boundary
		dos.writeBytes(hyphens + boundary + crlf);

		// set name of form field
		dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + crlf);
		// write field value 
		dos.writeBytes(crlf + value);
		dos.writeBytes(crlf);
	}

	/**
	 * Writes a single-entry archive, copying the file in 2048-byte blocks.
	 */
	private static void zipFile(final String zipFileName, final String filePath) {
		try {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(
					new BufferedOutputStream(dest));
			final int BUFFER = 2048;
			byte buf[] = new byte[BUFFER];

			File f = new File(filePath);
			Log.i("Upload zipping", "Adding: " + filePath);

			FileInputStream fi = new FileInputStream(f);
			origin = new BufferedInputStream(fi, BUFFER);
			// The entry name is the full path, not only the file name.
			ZipEntry entry = new ZipEntry(filePath);

			out.putNextEntry(entry);

			int count;
			while ((count = origin.read(buf, 0, BUFFER)) != -1)
				out.write(buf, 0, count);

			origin.close();
			// Closing the zip stream finishes the entry and writes the archive's central
			// directory, so it must happen before the zip is read for upload.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// No partial archive is left, so the upload fails instead of sending it.
			new File(zipFileName).delete();
		}
	}
}
