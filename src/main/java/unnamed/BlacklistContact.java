package unnamed;

/*
 * This class represents a contact list entry from the phone book.
 */
public final class BlacklistContact {
	private final String number;
	private final String name;

	/**
	 * Creates a common number format for internal use.
	 *
	 * If the string contains a '<' followed by more characters, only
	 * the part from the '<' on is used. All characters other than
	 * digits, '+' and '^' are removed. Examples:
	 *
	 * asdfasd<phonenumber>
	 * asdfasd<phonenumber @@@///...>
	 * asdfasdfadsf
	 *
	 * @param number The phone number to normalize
	 * @return The given phone number in normalized format
	 */
	public static String normalizePhoneNumber(final String number) {
		// The class [^\d^+] keeps digits, '^' and '+'. Example: "Ann <+43 1 234>" is cut to "<+43
		// 1 234>" and gives "+431234". A '<' at the very end is treated as if there were none.
		assert(number!=null);
		String res;
		final int ltPos=number.indexOf("<");
		if(ltPos==-1) {
			// no < in string at all
			res=number.replaceAll("[^\\d^+]","");
		} else if(ltPos+1==number.length()) {
			// < at the end of the string
			res=number.replaceAll("[^\\d^+]","");
		} else {
			// there is something behind <
			res=number.substring(ltPos).replaceAll("[^\\d^+]","");
		}
		return res;
	}

	@Override
	public final String toString() {
		assert(number!=null);
		assert(name!=null);
		// An empty number prints the name alone. Otherwise the result is "name <number>".
		if(number.equals(""))
			return name;
		return name + " <" + number + ">";
	}

	/**
	 * Constructs an immutable blacklist contact with given number and name.
	 * @param number The phone number of this contact
	 * @param name The contact name
	 */
	BlacklistContact(final String number, final String name) {
		assert(number!=null);
		assert(name!=null);
		this.number=number;
		this.name=name;
	}

	/**
	 * Returns the phone number of this contact.
	 * @return phone number
	 */
	final String getNumber() {
		return this.number;
	}

	/**
	 * Returns the name of this contact.
	 * @return name
	 */
	final String getName() {
		return this.name;
	}
}
