import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import netscape.javascript.JSObject;

/**
 * Login applet that displays a "key" button. Hovering over it shows the ticket
 * expiry in the status bar. Clicking it, or reaching the expiry time, opens the
 * login cgi in a new window.
 * 
 * Example use from within HTML code:
 * 
 * <pre>
 * 
 * &lt;code&gt;
 *     &lt;applet code=Keykerb name=keikerb&gt;
 *       &lt;param name=cgi        value=&quot;http://FQDN/login.cgi&quot;&gt;
 *       &lt;param name=options    
 *              value=&quot;width=640,height=480,screenX=0,screenY=0&quot;&gt;
 *     &lt;/applet&gt;
 * &lt;/code&gt;
 * 
 * </pre>
 * 
 */
public class Keykerb extends Applet implements ActionListener {
  public static final String LOGIN = "login";

  /**
   * Static, so every applet instance in the same class loader shares the image, colour and expiry.
   */
  static Image keyImage;
  static Color backColor = new Color(0, 128, 0); // dark green
  static Date expire;

  String cgi; // login cgi script, relative to the code base
  String options; // window options (width=600,height=400...)

  Thread thread;
  JSObject browser;

  int interval = 30; // default: seconds between checking clock
  volatile boolean running;
  Button b;

  SimpleDateFormat outf = new SimpleDateFormat("MMM dd HH:mm:ss");

  public void actionPerformed(ActionEvent e) {
    relogin();
  }

  public void init() {
    makeGUI();
  }

  /**
   * Evaluates a JavaScript expression in the browser window; returns null if
   * that fails.
   */
  public Object jsEval(String cmd) {
    try {
      if (browser == null) {
        browser = JSObject.getWindow(this);
      }
      return browser.eval(cmd);
    } catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  /**
   * Create user interface - only called once to display a "key" with a pop up
   * expiry date
   */
  public void makeGUI() {
    // Just parse expiry at present: -expire="Jul 22 13:10:15"
    String exp = getParameter("expire");
    if (exp != null) {
      // The expire parameter carries no year, so the current year is appended to match the pattern
      // below, e.g. "Jul 22 13:10:15" becomes "Jul 22 13:10:15 2005".
      exp = exp + " " + Calendar.getInstance().get(Calendar.YEAR);
      try {
        // pattern: Jul 22 13:10:15 2005
        SimpleDateFormat df = new SimpleDateFormat("MMM dd HH:mm:ss yyyy");
        expire = df.parse(exp);
      } catch (ParseException e) {
        // An unparsable expiry counts as already expired, so the watcher relogins as soon as it
        // first checks.
        expire = new Date(); // now
      }
    }

    // Just plug in to the existing -options & -cgi at present
    options = getParameter("options");
    cgi = getParameter("cgi");

    if (cgi == null) {
      // No cgi = no login, so no credentials
      jsEval("window.close()");

    } else {
      // Loaded only once, because the image is shared across instances.
      if (keyImage == null) {
        keyImage = getImage(getCodeBase(), "key.gif");
      }
      b = new KeyButton();
      setLayout(new BorderLayout());
      b.addActionListener(this);
      b.setActionCommand(LOGIN);
      add(b, "Center");
      b.addMouseListener(new ExpiryMouseListener(this));
    }
  }

  public void relogin() {
    // Clears running first, so a watcher that wakes up later exits instead of starting a second
    // relogin.
    stop();
    try {
      URL url = new URL(getCodeBase(), cgi);
      showURL(url.toString(), LOGIN, options);
    } catch (MalformedURLException e) {
    }
  }

  public void showURL(String urlString, String windowName, String options) {
    // The opened window is stored under its name, so later scripts can reach it as
    // window['login'].
    jsEval("window['" + jsEscape(windowName) + "'] = window.open('"
        + jsEscape(urlString) + "','" + jsEscape(windowName) + "','"
        + jsEscape(options) + "')");
  }

  /**
   * Escapes a value for use inside a single- or double-quoted JavaScript
   * string literal.
   */
  private static String jsEscape(String s) {
    // A null value becomes the text "null" rather than throwing.
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length() + 16);
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      // Backslash and both quote kinds are escaped, so the value cannot end the literal it sits
      // in.
      if (c == '\\' || c == '\'' || c == '"') {
        sb.append('\\').append(c);
      } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x7f
          || c == 0x2028 || c == 0x2029) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++) {
          sb.append('0');
        }
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void start() {
    running = true;
    thread = new ExpiryWatcher(this);
    thread.start();
  }

  public void stop() {
    running = false;
    // The watcher is not interrupted; it sees running as false when it next wakes, up to interval
    // seconds later.
    thread = null;
  }
}
