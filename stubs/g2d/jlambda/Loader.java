// Replacement for the g2d library's jlambda Loader (outside code that can't be had):
// finds a jlambda code file as a resource beside a class, else on disk.
package g2d.jlambda;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Loader {

  public static InputStream getLisp( Class cls, String name ) {
    InputStream code = cls.getResourceAsStream( name );
    if ( code != null ) return code;
    try {
      return new FileInputStream( name );
    } catch ( IOException e ) {
      System.err.println( "Loader.getLisp: no resource or file " + name );
      return null;
    }
  }

}
