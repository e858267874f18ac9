package unnamed;

/**
 * The application security levels.
 * 
 */
public enum SafetyLevel {

  /** Fully safe. */
  Safe,
  
  /** Partially safe. */
  PartiallySafe,
  
  /** Not safe. */ 
  NotSafe

}
