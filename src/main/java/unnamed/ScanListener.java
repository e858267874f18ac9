package unnamed;

/**
 * Receives scan lifecycle, detection, progress and error notifications.
 */
public interface ScanListener {
  void onScanStarted();
  void onVirusFound(String signatureID, String signatureInfo, String objectName, String data, int malwareCountSinceScanStart);
  void onVirusRemoved();
  void onScanCompleted();
  void onScanProgress(ScanSummary lastScanSummary);
  void onInfectedRescanCompleted();
  void onScanError(String errorMessage);
}
