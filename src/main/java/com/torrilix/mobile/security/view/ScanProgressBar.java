/*
 * Shows scan progress: a bar plus scanned count, infection count and a message, all filled from a
 * ScanSummary. setStatus redraws only when the coarse progress value changes, and remembers the
 * summary in a static field so refresh can repaint any instance from the last one seen. The bar's
 * drawable switches between an infections and a no-infections look based on the summary's index.
 */
package com.torrilix.mobile.security.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

import unnamed.InfectionState;
import unnamed.ScanSummary;

public final class ScanProgressBar extends LinearLayout {
  /**
   * Static, so it is shared by every instance and survives when a bar is recreated.
   */
  private static ScanSummary lastStatus = null;

  /**
   * Per-instance, so a new bar redraws on its first setStatus even if the progress value is
   * unchanged.
   */
  private int lastProgress = 0;

  public ScanProgressBar(final Context context, final AttributeSet attrs)
  {
      super(context, attrs);
      //noinspection ResourceType
      final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.scan_progress_bar, this);
  }

  public final void setBarVisible(final boolean visible)
  {
      setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private android.widget.ProgressBar getProgressBar()
  {
      final android.widget.ProgressBar bar = (android.widget.ProgressBar) findViewById(R.id.actualProgressBar);
      assert bar != null;
      return bar;
  }

  public final void setStatus(final ScanSummary summary) {
      assert summary != null;

      final int count = summary.getCount();
      // Scales total against count into 0..500, e.g. total 250 of count 1000 gives 125; with count
      // 0 the float division gives infinity, or NaN when total is also 0, which the cast turns
      // into Integer.MAX_VALUE or 0.
      final int progress = (int) (summary.getTotal() * 500.0F / count);
      // Summaries that map to the same value as the last drawn one are skipped entirely, so
      // lastStatus is not updated for them either.
      if (progress != lastProgress) {
        lastProgress = progress;
        lastStatus = summary;

        // Any positive index selects the infections drawable; zero or less selects the
        // no-infections one.
        if (summary.getIndex() > 0) {
            updateDrawable(InfectionState.INFECTIONS);
        }
        else {
            updateDrawable(InfectionState.NO_INFECTIONS);
        }

        setMaxProgress(lastStatus.getCount());
        setScannedCount(lastStatus.getTotal());
        setVirusCount(lastStatus.getIndex());
        setMessage(lastStatus.getText());
        setProgressValue(lastStatus.getTotal());
      }
  }

  public final void refresh() {
      // Does nothing until some instance has received a status.
      if (lastStatus == null) return;

      setMaxProgress(lastStatus.getCount());
      setScannedCount(lastStatus.getTotal());
      setVirusCount(lastStatus.getIndex());
      setMessage(lastStatus.getText());
      setProgressValue(lastStatus.getTotal());
  }

  private void updateDrawable(final InfectionState state) {
    final android.widget.ProgressBar bar = getProgressBar();

    // A new drawable starts with empty bounds, so the old ones are saved and copied over to make
    // it paint at the current size right away.
    final Rect rect = bar.getProgressDrawable().getBounds();

    final Resources res = getResources();

    final int resId = state == InfectionState.NO_INFECTIONS ?
            R.drawable.scan_progress_bar_no_infections :
            R.drawable.scan_progress_bar_infections;
    final Drawable drawable = res.getDrawable(resId);

    bar.setProgressDrawable(drawable);
    bar.getProgressDrawable().setBounds(rect);
  }

  /**
   * The bar's maximum is the summary's count, and its progress is the total, so the visible fill
   * is total out of count.
   */
  private void setMaxProgress(final int count) {
    getProgressBar().setMax(count);
  }

  private void setProgressValue(final int value) {
    getProgressBar().setProgress(value);
  }

  private void setMessage(final String text) {
    final TextView textView = (TextView) findViewById(R.id.textViewScanMessage);
    assert textView != null;

    textView.setText(text);
  }

  private void setScannedCount(final int value) {
      final TextView scannedView = (TextView) findViewById(R.id.textViewScannedCount);
      assert scannedView != null;

      scannedView.setText(String.valueOf(value));
  }

  private void setVirusCount(final int value) {
    final TextView virusView = (TextView) findViewById(R.id.textViewVirusCount);
    assert virusView != null;

    virusView.setText(String.valueOf(value));
  }
}
