package unnamed;

/**
 * Holds the global protection state of the application. Some of the
 * decisions of the application depend on the protection state.
 * 
 */
public final class ProtectionStateHolder {

  private static ProtectionStateHolder instance = new ProtectionStateHolder();

  /**
   * The provider specific provider status that is responsible for answering
   * status questions.
   */
  private final ProtectionStatus status;


  private ProtectionStateHolder() {
    status = SuiteFactory.createProtectionStatus();
  }

  /**
   * @return the shared instance of this class.
   */
  public static ProtectionStateHolder getInstance() {
    return instance;
  }

  /**
   * @return true if the protection is activated, false otherwise.
   */
  public boolean isProtected() {
    assert status != null;

    return status.isActivated();
  }
  
  /**
   * @return your own phone number
   */
  public PhoneNumber getOwnPhoneNumber() {
    assert status != null;

    return status.getPhoneNumber();
  }


}
