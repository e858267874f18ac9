package unnamed;

/**
 * The kind of scan target; ordinals are written to parcels, so their order matters.
 */
enum ScanTargetType { PACKAGE, FILE }
