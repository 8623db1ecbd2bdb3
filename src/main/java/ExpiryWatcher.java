import java.util.Date;

/**
 * Checks the clock every interval seconds and relogins once the expiry time
 * has passed, unless the applet was stopped meanwhile. Without an expiry time it
 * only waits for stop().
 */
final class ExpiryWatcher extends Thread {
  private final Keykerb applet;

  ExpiryWatcher(Keykerb applet) {
    this.applet = applet;
  }

  public void run() {
    // The clock is checked only every interval seconds, so relogin can lag expiry by up to 30
    // seconds by default.
    while ((Keykerb.expire == null || new Date().before(Keykerb.expire)) && applet.running) {
      try {
        Thread.sleep(1000 * applet.interval);
      } catch (InterruptedException ex) {
      }
    }

    if (applet.running) {
      // Cleared before relogin so the expiry triggers only one login window.
      applet.running = false;
      applet.relogin();
    }
  }
}
