package unnamed;

/**
 * The product editions. The build is the SUITE edition: code compares Edition.SUITE with these
 * constants to pick the edition's parts.
 */
public enum Edition {
    A1,
    LITE,
    CORPORATE,
    SUITE
}
