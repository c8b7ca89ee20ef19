/*
 * Tests the online client against a one-shot loopback server thread that records each framed
 * message it reads. The test expects Remote and PLAremote to send a version token, then, once the
 * server answers "true", a body of code: a lisp file, the bundled pla.lsp, or the same file with a
 * different token for gadget mode. Other tests check that HandShake keeps a refusal URL, that the
 * clients reject missing arguments, and how readMsg and readInt handle a length prefix that is
 * long, negative, short of bytes or overflowing.
 */
package online;

import static org.junit.Assert.*;

import g2d.jlambda.Interpreter;
import g2d.util.ActorMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class OnlineTest {

  /**
   * Bounds each test, so a client or server stuck on accept or read fails the test instead of
   * hanging it.
   */
  @Rule public Timeout timeout = Timeout.seconds( 10 );
  /**
   * Filled by the server thread and read by the test only after received joins that thread.
   */
  private final List<String> got = new ArrayList<>( );  // token, then code
  /**
   * Set by serve and joined by received, so each test must call serve before received.
   */
  private Thread thread;

  // Serves one connection: reads the token, answers, and on true reads the code
  private int serve( String answer ) throws IOException {
    // Port 0 picks a free port, and binding to loopback keeps the listener local; the socket is
    // already listening, so a client that connects before accept runs is queued.
    ServerSocket server = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress( ) );
    thread = new Thread( ( ) -> {
      // Closing both resources after one exchange means each serve call handles exactly one
      // client.
      try ( server; Socket socket = server.accept( ) ) {
        HandShake protocol = new HandShake( socket, false );
        got.add( protocol.readMsg( ) );
        // Any answer other than "true" ends the exchange after the token, as a refusal.
        ActorMsg.sendActorMsg( protocol.out, answer );
        if ( "true".equals( answer ) ) got.add( protocol.readMsg( ) );
      } catch ( IOException e ) {
        // The error goes into got, so it shows up in the failing assertion instead of dying with
        // the thread.
        got.add( e.toString( ) );
      }
    } );
    thread.start( );
    return server.getLocalPort( );
  }

  private List<String> received( ) throws InterruptedException {
    // Waits at most 5 s and returns got whether or not the thread has finished.
    thread.join( 5000 );
    return got;
  }

  private Path lisp( ) throws IOException {
    Path file = Files.createTempFile( "remote", ".lsp" );
    Files.writeString( file, "(define x 1)\n(println x)\n" );
    file.toFile( ).deleteOnExit( );
    return file;
  }

  @Test
  public void remoteSendsTokenThenFile( ) throws Exception {
    Path file = lisp( );
    new Remote( "localhost", serve( "true" ), file.toString( ) );
    // Expects two messages: the token, whose 2734 matches Constants.VERSION, then the file text
    // unchanged.
    assertEquals( List.of( "PLAClient_online 2734", Files.readString( file ) ), received( ) );
  }

  @Test
  public void plaRemoteSendsBundledCode( ) throws Exception {
    new PLAremote( "localhost", serve( "true" ) );
    // The same resource beside PLAremote that it is expected to send as the second message.
    String pla = new String( PLAremote.class.getResourceAsStream( "pla.lsp" ).readAllBytes( ) );
    assertEquals( pla, received( ).get( 1 ) );
  }

  @Test
  public void gadgetSendsGarudaToken( ) throws Exception {
    new Remote( "localhost", serve( "true" ), lisp( ).toString( ), true,
                Interpreter.getInterpreter( "x" ) );
    // The extra true argument and the interpreter are expected to change the token to the garuda
    // form.
    assertEquals( "PLAClient_garuda 2734", received( ).get( 0 ) );
  }

  @Test
  public void refusalKeepsUrl( ) throws Exception {
    // With a URL as the answer, the server reads nothing after the token.
    int port = serve( "http://localhost/join" );
    try ( Socket socket = new Socket( "localhost", port ) ) {
      HandShake protocol = new HandShake( socket, false );
      assertFalse( protocol.shake( ) );
      assertEquals( "http://localhost/join", protocol.response );
    }
  }

  @Test
  public void usageNeedsArguments( ) {
    // Two arguments are too few for Remote and one is too few for PLAremote; no server is started
    // here.
    assertTrue( assertThrows( RuntimeException.class, ( ) -> Remote.main( new String[] { "localhost", "7" } ) )
                .getMessage( ).startsWith( "Please supply" ) );
    assertTrue( assertThrows( RuntimeException.class, ( ) -> PLAremote.main( new String[] { "localhost" } ) )
                .getMessage( ).startsWith( "Please supply" ) );
  }

  // A HandShake reading the given bytes
  private static HandShake reader( String bytes ) {
    // The socket is never connected; swapping in a byte stream tests framing without any network.
    HandShake protocol = new HandShake( new Socket( ), false );
    protocol.in = new ByteArrayInputStream( bytes.getBytes( ) );
    return protocol;
  }

  @Test
  public void framing( ) {
    String big = "a".repeat( 5000 );
    // The trailing "7" stays unread, which shows readMsg takes exactly the 5000 announced bytes.
    assertEquals( big, reader( "5000\n" + big + "7" ).readMsg( ) );
    assertNull( reader( "-1\n" ).readMsg( ) );
    // Only 3 of the 10 announced bytes arrive, so a short body gives null.
    assertNull( reader( "10\nabc" ).readMsg( ) );
    // Forty digits overflow an int, and readInt is expected to give 0.
    assertEquals( 0, reader( "1".repeat( 40 ) + "\n" ).readInt( ) );
  }

}
