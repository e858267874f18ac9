package unnamed;

/**
 * Callbacks for scan events: start, each virus found or removed, progress summaries, completion,
 * completion of the infected-item rescan, and errors.
 */
public interface ScanListener {
  void onScanStarted();
  void onVirusFound(String signature, String path, String virusName, String packageName, int infectionId);
  void onVirusRemoved();
  void onScanCompleted();
  void onScanProgress(ScanSummary lastScanSummary);
  void onInfectedRescanCompleted();
  void onScanError(String errorMessage);
}
