package unnamed;

import android.graphics.Rect;

import com.torrilix.mobile.security.MainScreen;

/**
 * Scrolls the main screen so the progress bar that openScanUI has just shown is in view.
 */
public final class ScanUIScrollRunnable implements Runnable {
    private MainScreen screen;

    public ScanUIScrollRunnable(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Rect rect = new Rect();
        this.screen.scanProgressBar.getDrawingRect(rect);
        // Every scrolling parent of the bar, such as scrollView, scrolls as far as needed.
        this.screen.scanProgressBar.requestRectangleOnScreen(rect);
    }
}
