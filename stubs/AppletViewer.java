/*
 * Stand-in for the browser page that hosts the applet, the start: no browser with the Java Plug-in
 * runs here. A Frame holds the applet above a status bar; its parameters come from name=value
 * arguments, and its code base is the folder of its classes and key.gif (target/classes).
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletViewer extends Frame implements AppletStub, AppletContext {
  final Applet applet;
  final Map<String, String> params = new HashMap<String, String>();
  final Label status = new Label();

  public AppletViewer(final Applet applet, String[] args) {
    super("Keykerb");
    this.applet = applet;
    for (String arg : args) {
      int eq = arg.indexOf('=');
      params.put(arg.substring(0, eq), arg.substring(eq + 1));
    }
    applet.setStub(this);
    add(applet, BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        dispose();
      }
    });
    applet.init();
    setSize(240, 160);
    setVisible(true);
    applet.start();
  }

  public static void main(String[] args) {
    new AppletViewer(new Keykerb(), args);
  }

  public URL getDocumentBase() {
    // Here the document base is the code base, whereas a browser gives the URL of the page holding
    // the applet.
    return getCodeBase();
  }

  public URL getCodeBase() {
    return applet.getClass().getProtectionDomain().getCodeSource().getLocation();
  }

  public String getParameter(String name) {
    return params.get(name);
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public void showStatus(String status) {
    this.status.setText(status);
  }

  public AudioClip getAudioClip(URL url) {
    // Always null here, unlike a browser, which loads the clip.
    return null;
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return null;
  }

  /**
   * Does nothing here, whereas a browser shows the page at the URL.
   */
  public void showDocument(URL url) {
  }

  public void showDocument(URL url, String target) {
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return null;
  }
}
