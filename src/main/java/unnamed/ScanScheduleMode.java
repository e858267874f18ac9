package unnamed;

/**
 * Whether a scan follows its configured frequency or runs right away.
 */
public enum ScanScheduleMode {
  WITH_SPECIFIED_FREQUENCY,
  IMMEDIATELY
}
