/*
 * Watches one directory for file events and, whenever a file there is modified or moved in, logs
 * it and starts the scanning service with a ScanTarget built from that file's full path.
 */
package unnamed;

import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.service.TorrilixService;

public class FileChangeObserver extends FileObserver {
	private final String path;

	FileChangeObserver(final String path) {
		super(path, FileObserver.ALL_EVENTS);
		this.path = path;
	}
	
	@Override
	public void onEvent(int event, String file) {
		// file can be null
		if (file == null)
			return;

		// The event is a bit mask tested flag by flag, so an event carrying both MODIFY and
		// MOVED_TO sends two scan requests.
		if ((event & FileObserver.MODIFY) != 0) {
			Log.i(FileChangeObserver.class.getSimpleName(), 
				fullPath(file) + " was modified");

			sendFileEvent(file);
		}

		if ((event & FileObserver.MOVED_TO) != 0) {
			Log.i(FileChangeObserver.class.getSimpleName(),
					fullPath(file) + " was moved from somewhere");
			
			sendFileEvent(file);
		}
	}

	private void sendFileEvent(final String file) {
		final Intent intent = new Intent(TorrilixApplication.getContext(), TorrilixService.class);
		intent.setAction(TorrilixService.ACTION_SCAN_FILE);
		final ScanTarget target = new ScanTarget(fullPath(file));
		intent.putExtra(TorrilixService.EXTRA_SCAN_TARGET, target);
		TorrilixApplication.getContext().startService(intent);
	}

	private String fullPath(final String file) {
		// Joins directory and entry name, e.g. "/sdcard/Download" and "a.apk" give
		// "/sdcard/Download/a.apk".
		return path + "/" + file;
	}
	
}
