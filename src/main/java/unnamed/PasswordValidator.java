package unnamed;

import com.torrilix.mobile.security.common.PreferencesManager;

/**
 * Validator for local and remote passwords. Local passwords have to be between
 * 6 and 15 characters long and contain a number and a character. Remote
 * passwords are compared with the stored password, hashed if configured.
 * 
 */
public class PasswordValidator {

  /**
   * Checks, if a password is a valid input in password fields.
   * 
   * @param password
   *          the password to check
   * @return true if the password is valid or false otherwise.
   */
  public static boolean isValidPassword(String password) {
    int length;
    boolean valid = false;
    int number_count = 0;
    int character_count = 0;

    length = password.length();

    if ((length >= 6) && (length <= 15)) {
      byte[] array = password.getBytes();

      for (int i = 0; i < password.length(); i++) {
        int current = array[i];

        if (((current >= 65) && (current <= 90)) || ((current >= 97) && (current <= 122))) {
          character_count++;
        } else if ((current >= 48) && (current <= 57)) {
          number_count++;
        }
      }

      // we need at least one number and one letter
      if ((number_count > 0) && (character_count > 0)) {
        valid = true;
      }
    }

    return valid;
  }

  /**
   * Checks if the given password equals the stored password.
   * 
   * @param password
   *          the password to check
   * @return true if the password is valid or false otherwise
   */
  public static boolean checkPassword(String password) {
    assert password != null;

    if(SuiteFactory.isPasswordHashingEnabled()) {
      return Md5Hasher.md5(password).equals(PreferencesManager.getInstance().getRemotePassword());
    }
    
    return password.equals(PreferencesManager.getInstance().getRemotePassword());
    
  }

}
