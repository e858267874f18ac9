package unnamed;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides a simple MD5 hash generator.
 */
public final class Md5Hasher {

  /**
   * Computes the MD5 hash of the given string using the platform default
   * charset.
   * 
   * @param s
   *          the string to compute the hash for
   * @return the MD5 hash
   */
  public static String md5(String s) {
    String md5 = "";
    
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      StringBuffer hexString = new StringBuffer();
      for (byte element : messageDigest) {
        hexString.append(Integer.toString((element & 0xFF) + 0x100, 16)
            .substring(1));
      }
      md5 = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      Log.d(Md5Hasher.class.getSimpleName(), "Hashing failed", e);
    }
    
    return md5;
  }

}
