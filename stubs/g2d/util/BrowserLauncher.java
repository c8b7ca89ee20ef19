// Replacement for the g2d library's BrowserLauncher (outside code that can't be had):
// runs $BROWSER, or xdg-open when it is unset, with the URL.
package g2d.util;

import java.io.IOException;

public class BrowserLauncher {

  public void openURLinBrowser( String url ) {
    String browser = System.getenv( "BROWSER" );
    try {
      new ProcessBuilder( browser == null ? "xdg-open" : browser, url ).inheritIO( ).start( );
    } catch ( IOException e ) {
      System.err.println( e );
    }
  }

}
