/*
 * Runs the client side of a connection handshake over an already open socket: the constructor
 * wraps the socket's streams, shake sends an AuthToken and reads one length-prefixed reply, and
 * only the exact reply "true" counts as success. Each reply is framed as a decimal length ending
 * in a newline, read by readInt, followed by that many bytes, read by readMsg. The streams stay
 * public so callers can keep using them once the handshake succeeds.
 */
package online;

import g2d.util.ActorMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;

public class HandShake {

  public static final int SIZE = 32;  // Size of msg's length
  private static final int CHUNK = 4096;  // Bytes read per call in readMsg
  public String response;
  public InputStream in;
  public PrintStream out;
  public boolean gadget;
  /**
   * True only when both streams were obtained; otherwise shake sends nothing and returns false.
   */
  public boolean ready;
  
  public HandShake( Socket socket, boolean gadget ) {
    try {
      this.gadget = gadget;
      in         = socket.getInputStream( );
      out        = new PrintStream( socket.getOutputStream( ) );
      ready = true;
    } catch ( IOException exception ) {
      ready = false;
    }
  }

  public boolean shake() {
    boolean debug = true;
    if ( ready ) {
      String token = new AuthToken( gadget ).toMsg( );
      ActorMsg.sendActorMsg( out, token );
      String response = readMsg( );
      if ( response != null ) {
        this.response = response.trim(); // ditch any terminators/padding?
        if ( debug ) System.err.println( "Handshake.shake() received: "+
                                         this.response );
        if ( "true".equals( this.response ) ) {
          return true;
        } else {
          // A refused reply stays in response, so callers can act on its text.
          System.err.println( this.response );
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Reads one byte at a time so nothing past the newline is consumed, then parses the digits
   * before it; "12\n" gives 12. End of stream, no newline within SIZE bytes, or unparsable text
   * all give 0.
   */
  public int readInt( ) {
    byte[] buff = new byte[SIZE];
    try {
      int i;
      for ( i = 0; i < SIZE; i++ ) {
        if ( in.read( buff, i, 1 ) == -1 ) {
          return 0;
        }
        if (buff[i] == '\n') {
          break;
        }
      }
      // i reaches SIZE only when the loop never broke on a newline.
      if ( i == SIZE )
      {
        System.err.println( "HandShake.readInt failed to see a \\n!" );
        return 0;
      } 
      else
      {
        return Integer.parseInt( new String( buff, 0, i ) );
      }
    } 
    catch ( Exception e )
    {
      System.err.println( "HandShake.readInt failed: "+ e );
      return 0;
    }
  }
  
  public String readMsg( ) {
        
    int bytesDue = readInt( ), 
      bytesLeft  = bytesDue, 
      bytesRead  = 0, 
      bytesTotal = 0;
    if ( bytesDue < 0 ) {
      System.err.println( "HandShake.readMsg bad length: "+ bytesDue );
      return null;
    }
    // The buffer is capped at CHUNK, so a length of 10000 arrives in reads of at most 4096, 4096
    // and 1808 bytes, while a length of 0 skips the loop and returns an empty string.
    byte[] buff  = new byte[Math.min( bytesDue, CHUNK )];
    ByteArrayOutputStream msg = new ByteArrayOutputStream( buff.length );

    while ( bytesTotal != bytesDue ) {
      try {
        // Asking for at most bytesLeft keeps any bytes after this message in the stream.
        bytesRead    = in.read( buff, 0, Math.min( bytesLeft, buff.length ) );
      } catch ( Exception e ) {
        System.err.println( e );
        return null;
      }
      // An early end of stream leaves bytesTotal short, which the check below turns into null.
      if ( bytesRead == -1 ) {
        break;
      }
      msg.write( buff, 0, bytesRead );
      bytesTotal  += bytesRead;
      bytesLeft   -= bytesRead;
    }
    if ( bytesTotal == bytesDue ) {
      return new String( msg.toByteArray( ), 0, bytesTotal );
    } else {
      System.err.println( "bytesTotal != bytesDue: "+
			  bytesTotal +" "+ bytesDue );
      return null;
    }

  }

}
