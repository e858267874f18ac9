/*
 * Wraps a phone number reduced to its digits, '+' and '^', and treats two numbers as equal when
 * their last seven kept characters match; for example "+49 30 1234567" and "030-1234567" both
 * compare on "1234567".
 */
package unnamed;

/**
 * Phone number wrapper.
 * 
 */
public final class PhoneNumber {

	private final String number;

	public PhoneNumber(String aNumber) {
		number = aNumber == null ? "" : aNumber.replaceAll("[^\\d^+]", "");
	}

	// Numbers are equal if their last seven digits match
	@SuppressWarnings("NP_BOOLEAN_RETURN_NULL")
	@Override
	public boolean equals(Object other) {
		boolean equals = false;
		if (other instanceof PhoneNumber) {
			PhoneNumber thatNumber = (PhoneNumber) other;

			if ((number != null) && (thatNumber.number != null)) {
				equals = lastDigits(number).equals(
						lastDigits(thatNumber.number));
			}
		}

		return equals;
	}

	@Override
	public int hashCode() {
		return lastDigits(number).hashCode();
	}

	@Override
	public String toString() {
		return number;
	}

	/**
	 * Numbers shorter than seven characters are compared whole, so "123" matches only "123".
	 */
	private static String lastDigits(String number) {
		int n = 7;
		String last = number;
		if (number.length() >= n) {
			last = number.substring(number.length() - n, number.length());
		}
		return last;
	}

}
