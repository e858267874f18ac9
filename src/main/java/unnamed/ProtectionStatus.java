package unnamed;

/**
 * Provider-specific information about the protection status.
 * 
 */
public abstract class ProtectionStatus {

  public final PhoneNumber getPhoneNumber() {
    return fetchPhoneNumber();
  }

  public final boolean isActivated() {
    return checkActivated();
  }
  
  /**
   * Returns the own phone number.
   * 
   */
  protected abstract PhoneNumber fetchPhoneNumber();
  
  /**
   * Returns true if the protection is activated.
   * 
   * */
  protected abstract boolean checkActivated();

}
