/*
 * Tests the Keykerb applet by hosting each instance in an AppletViewer frame and reading what it
 * prints. System.out is redirected before each test, so every script the JSObject stub evaluates
 * lands in out. After each test the real stream is restored and every viewer is stopped and
 * disposed. show appends to viewers in order, so viewers.get(n) is the n-th applet shown within a
 * test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KeykerbTest {
  final PrintStream stdout = System.out;
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  final List<AppletViewer> viewers = new ArrayList<AppletViewer>();

  @Before
  public void captureScripts() {
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void close() {
    System.setOut(stdout);
    for (AppletViewer v : viewers) {
      // Stopping before disposing keeps no applet running into the next test.
      v.applet.stop();
      v.dispose();
    }
  }

  // Hosts the applet as the start does; interval is set before start() runs.
  Keykerb show(int interval, String... args) {
    Keykerb k = new Keykerb();
    k.interval = interval;
    // The viewer constructor calls init and start itself, so the applet is already running when
    // show returns.
    viewers.add(new AppletViewer(k, args));
    return k;
  }

  String openScript(Keykerb k, String cgi) {
    return "window['login'] = window.open('" + k.getCodeBase() + cgi
        + "','login','width=640,height=480')";
  }

  String inSeconds(int seconds) {
    // Widening to long before multiplying keeps large offsets from overflowing int; for example
    // 600 gives 600000 ms ahead. The format carries no year.
    return new SimpleDateFormat("MMM dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
  }

  @Test
  public void showsKeyWithImage() throws Exception {
    Keykerb k = show(30, "cgi=login.cgi", "expire=" + inSeconds(600));
    assertEquals(1, k.getComponentCount());
    KeyButton b = (KeyButton) k.getComponent(0);
    assertEquals("login", b.getActionCommand());
    MediaTracker t = new MediaTracker(b);
    t.addImage(Keykerb.keyImage, 0);
    t.waitForAll(5000);
    // checkAll true with no error means the shared key image finished loading within the 5 s wait.
    assertTrue(t.checkAll());
    assertFalse(t.isErrorAny());
  }

  @Test
  public void hoverShowsExpiry() {
    Keykerb k = show(30, "cgi=login.cgi", "expire=Jul 22 12:10:15");
    Component b = k.getComponent(0);
    b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
    assertEquals("Ticket expiration on Jul 22 12:10:15", viewers.get(0).status.getText());

    // expire is static, so it is cleared here; without this the second applet, which has no expire
    // parameter, could show a value left by the first.
    Keykerb.expire = null;
    b = show(30, "cgi=login.cgi").getComponent(0);
    b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
    assertEquals("", viewers.get(1).status.getText());
  }

  @Test
  public void clickOpensLoginWindow() {
    String options = "options=width=640,height=480";
    Keykerb k = show(30, "cgi=login.cgi", options, "expire=" + inSeconds(600));
    Keykerb odd = show(30, "cgi=a'b<c&d.cgi", options);
    k.getComponent(0).dispatchEvent(new ActionEvent(k.getComponent(0), ActionEvent.ACTION_PERFORMED, "login"));
    assertTrue(out.toString().contains(openScript(k, "login.cgi")));
    odd.getComponent(0).dispatchEvent(new ActionEvent(odd.getComponent(0), ActionEvent.ACTION_PERFORMED, "login"));
    assertTrue(out.toString().contains(openScript(odd, "a\\'b\\u003cc\\u0026d.cgi")));
  }

  @Test
  public void expiryReloginsOnceUnlessStopped() throws Exception {
    Keykerb k = show(1, "cgi=login.cgi", "options=width=640,height=480", "expire=never");
    Thread.sleep(3000);
    // With a 1 s interval and expire=never, exactly one open script is expected after 3 s, not one
    // per tick.
    assertEquals(openScript(k, "login.cgi") + System.lineSeparator(), out.toString());

    out.reset();
    Keykerb stopped = show(1, "cgi=login.cgi", "expire=" + inSeconds(2));
    stopped.stop();
    // The 4 s wait runs past the 2 s expiry, so empty output shows that stop ended the timer.
    Thread.sleep(4000);
    assertEquals("", out.toString());

    Keykerb.expire = null;
    Keykerb none = show(1, "cgi=login.cgi");
    Thread.sleep(1500);
    // With no expire parameter the thread keeps running but never triggers a relogin.
    assertTrue(none.thread.isAlive());
    assertEquals("", out.toString());
  }

  @Test
  public void noCgiClosesWindow() {
    Keykerb k = show(30, "expire=" + inSeconds(600));
    assertTrue(out.toString().contains("window.close()"));
    // Without a cgi parameter the applet closes the window and adds no button.
    assertEquals(0, k.getComponentCount());
  }
}
