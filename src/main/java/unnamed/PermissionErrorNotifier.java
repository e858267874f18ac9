package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PermissionErrorNotifier {

	private static PermissionErrorNotifier instance = new PermissionErrorNotifier();

	/**
	 * This is a plain ArrayList. The same listener added twice is notified twice, and
	 * removeListener drops one occurrence per call.
	 */
	private final List listeners = new ArrayList();

	private PermissionErrorNotifier() {
	}

	public static PermissionErrorNotifier getInstance() {
		return instance;
	}

	/**
	 * Adds a PermissionErrorListener to the list of listeners.
	 */
	public final void addListener(PermissionErrorListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Removes a PermissionErrorListener from the list of listeners.
	 */
	public final void removeListener(PermissionErrorListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Notifies all listeners with permissions errors.
	 * 
	 * @param permissions
	 *            The name(s) of the permission(s) causing the error on enabling
	 *            a feature.
	 */
	public final void notifyPermissionError(String permissions) {
		// A listener that throws is logged and the loop goes on. Null entries are ignored, and the
		// remaining listeners are still notified.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			PermissionErrorListener listener = (PermissionErrorListener) i.next();
			if (listener != null) {
				try {
					listener.onPermissionError(permissions);
				} catch (Exception e) {
					Log.e(PermissionErrorNotifier.class.getSimpleName(), "onPermissionError failed", e);
				}
			}
		}
	}
}
