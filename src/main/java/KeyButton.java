/*
 * Button painted as the shared key image, resizing itself to the image's dimensions.
 */
import java.awt.Button;
import java.awt.Graphics;

final class KeyButton extends Button {
  public void paint(Graphics g) {
    int w = Keykerb.keyImage.getWidth(this);
    int h = Keykerb.keyImage.getHeight(this);
    // Dimensions are -1 until the image has loaded.
    if (w > 0 && h > 0) {
      setSize(w, h);
      doLayout();
    }
    g.drawImage(Keykerb.keyImage, 0, 0, Keykerb.backColor, this);
  }
}
