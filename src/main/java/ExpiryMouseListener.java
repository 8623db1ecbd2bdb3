/*
 * Puts the formatted ticket expiry time in the applet's status bar when the pointer enters the
 * component.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpiryMouseListener extends MouseAdapter {
  private final Keykerb applet;

  ExpiryMouseListener(Keykerb applet) {
    this.applet = applet;
  }

  public void mouseEntered(MouseEvent e) {
    // Expiry stays null when no expire parameter was given.
    if (Keykerb.expire != null) {
      applet.showStatus("Ticket expiration on " + applet.outf.format(Keykerb.expire));
    }
  }

  public void mouseExited(MouseEvent e) {
  }
}
