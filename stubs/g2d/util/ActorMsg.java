// Replacement for the g2d library's ActorMsg (outside code that can't be had):
// writes the framing that online.HandShake.readMsg reads.
package g2d.util;

import java.io.PrintStream;

public class ActorMsg {

  // Length in bytes in decimal, \n, then the bytes
  public static void sendActorMsg( PrintStream out, String msg ) {
    byte[] bytes = msg.getBytes( );
    out.print( bytes.length + "\n" );
    out.write( bytes, 0, bytes.length );
    out.flush( );
  }

}
