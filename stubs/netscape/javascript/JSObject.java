/*
 * Stand-in for the page's JavaScript window that the browser's Java Plug-in hands to applets.
 * No browser runs here: eval prints the script, as the browser would receive it, on one line.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {
  public static JSObject getWindow(Applet applet) {
    return new JSObject();
  }

  public Object eval(String script) {
    // Prints rather than evaluating the script.
    System.out.println(script);
    return null;
  }
}
