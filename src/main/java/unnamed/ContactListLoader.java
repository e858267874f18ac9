package unnamed;

/**
 * Helper background thread for loading the contact list.
 * 
 */
final class ContactListLoader extends Thread {
  
  /** {@inheritDoc} */
  @Override
  public void run() {
    ContactList.getContacts();
  }

}
