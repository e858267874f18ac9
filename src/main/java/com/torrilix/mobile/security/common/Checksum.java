package com.torrilix.mobile.security.common;

public class Checksum {

  public Checksum() {
  }
  
  /**
   * Calculate the CRC64 of the input string and convert it to HEX string.
   * 
   * @param value the value for which the CRC64 checksum will be calculated
   * @return the CRC64 value as upper case hex string prefixed with "0x"
   */
  public static String toHexChecksum(String value) {
    long longHash = CRC64(value);
    
    return "0x" + Long.toHexString(longHash).toUpperCase();
  }
  
  /**
   * Calculate the CRC64 of the given string.
   *   
   * @param data  the data for which the checksum will be generated
   * @return the CRC64 value
   */
  public static native long CRC64(String data);
}
