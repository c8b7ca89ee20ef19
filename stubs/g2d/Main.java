// Plain stand-in for the g2d graphical front-end: sends its code to the server
// as one message, then prints what the server sends until it closes.
package g2d;

import g2d.jlambda.Interpreter;
import g2d.util.ActorMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class Main {

  public static String binaryDirectory;

  public static void setBinaryDirectory( String dir ) {
    binaryDirectory = dir;
  }

  public static void main( InputStream in, PrintStream out, boolean gadget,
                           Interpreter engine, InputStream code ) {
    main( null, in, out, gadget, engine, code );
  }

  public static void main( String host, InputStream in, PrintStream out, boolean gadget,
                           Interpreter engine, InputStream code ) {
    System.out.println( "g2d.Main: host " + host + ", gadget " + gadget +
                        ", interpreter " + engine.name );
    try {
      ActorMsg.sendActorMsg( out, new String( code.readAllBytes( ) ) );
      in.transferTo( System.out );
      System.out.flush( );
    } catch ( IOException e ) {
      System.err.println( e );
    }
  }

}
