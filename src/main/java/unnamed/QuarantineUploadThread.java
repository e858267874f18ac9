package unnamed;

public final class QuarantineUploadThread extends Thread {

  private Infection infection;
  private String email;

  public QuarantineUploadThread(Infection infection, String email) {
    this.infection = infection;
    this.email = email;
  }

  /**
   * Uploads the infected file to the lab off the service's thread: it is blocking network I/O.
   */
  public void run() {
    new QuarantineUploader(infection, email).upload();
  }
}
