/*
 * At construction, starts file observers on the public downloads directory and on the external
 * storage root. The public list holds the observers, which keeps them reachable while they watch.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StorageWatchers {

  public final List watchers = new ArrayList();

  public StorageWatchers() {
    // android default downloads folder
    File fileDownloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    File sdcardFolder = Environment.getExternalStorageDirectory();

    String downloadPath = fileDownloadFolder.getAbsolutePath();
    String sdcardPath = sdcardFolder.getAbsolutePath();

    watchers.add(new FileChangeObserver(downloadPath));
    watchers.add(new FileChangeObserver(sdcardPath));

    // Watching begins at once and nothing here stops it; stopping is left to whoever holds the
    // list.
    for (Iterator iterator = watchers.iterator(); iterator.hasNext(); ) {
      FileChangeObserver watcher = (FileChangeObserver) iterator.next();
      watcher.startWatching();
    }
  }
}
