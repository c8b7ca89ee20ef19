/*
 * A command-line client that opens a socket to a host and port, runs a HandShake and, on success,
 * hands the socket's streams, an interpreter and the pla.lsp code loaded for this class to
 * Main.main. If the server refuses, its reply text is opened in a browser as a URL. On every path
 * except success, the socket and the code stream are closed. All of this work runs inside the
 * constructor, so creating an instance performs the whole connection.
 */
package online;

import g2d.Main;
import g2d.jlambda.Interpreter;
import g2d.jlambda.Loader;
import g2d.util.ActorMsg;
import g2d.util.BrowserLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Connects to a remote server, performs the handshake and starts the
 * front-end with the bundled pla.lsp code.
 */
@Deprecated
public class PLAremote
{
  
  public static final String LISP = "pla.lsp";
  
  // +-----------------------+-----------------------------------------------
  // | Construction          |
  // +-----------------------+

  public PLAremote( String host, int port, boolean gadget )
  {
    this( host, port, gadget, null );
  }
  
  public PLAremote( String host, int port, boolean gadget, 
		    Interpreter eng )
  {
    // A null interpreter falls back to the one named "default".
    final Interpreter engine = 
      ( eng == null ) ?
      Interpreter.getInterpreter( "default" ) 
      :
      eng; 
    final InputStream code = Loader.getLisp( getClass( ), LISP );
    try 
      {
	// A failed connection is only printed, and the constructor returns without launching.
	final Socket socket = new Socket( host, port );
	launch( socket, gadget, engine, code );
      } 
    catch ( IOException e ) 
      {
	System.err.println( e );
      }
  }
  
  public PLAremote( String host, int port )
  {
    this( host, port, false );
  }

  // +--------------------------------------------+---------------------------
  // | Main()                                     |
  // +--------------------------------------------+
  
  public static void main( String[] args ) 
  {

    Main.setBinaryDirectory( "." ); // Hmmmmm. I don't know about this...
    // Only the first two arguments are read; any more are ignored.
    if ( args.length < 2 )
      throw new RuntimeException( "Please supply host and arg[0] "+
				  "and port number as arg[1]" );
    new PLAremote( args[0], 
		 Integer.parseInt( args[1] ) );
    
  }
  
  /**
   * Sends the same token that shake sends, but reads no reply.
   */
  private void authenticate( Socket socket, boolean isGadget )
    throws IOException 
  {
    PrintStream server = new PrintStream( socket.getOutputStream( ) );
    String token = new AuthToken( isGadget ).toMsg( );
    ActorMsg.sendActorMsg( server, token );
  }
  
  private void launch( Socket socket, boolean gadget,
		       Interpreter engine, InputStream code ) 
    throws IOException
  {
    HandShake protocol = new HandShake( socket, gadget );
    if ( protocol.ready ) 
      {
	boolean success = protocol.shake( );
	if ( success ) 
	  {
	    // The socket stays open because its streams now belong to the front-end.
	    Main.main(  protocol.in, protocol.out, gadget, engine, code );
	    return;
	  } 
	else 
	  {
	    // A non-null response means the server sent a complete refusal, which is treated as a URL
	    // to show the user.
	    if ( protocol.response != null ) 
	      {
		BrowserLauncher launcher = new BrowserLauncher( );
		launcher.openURLinBrowser( protocol.response );
	      }
	    else
	      System.err.println( "Something went wrong. Sorry." );
	  }
      }
    socket.close( );  // not handed on to the front-end
    // The code stream is null-checked because it may be absent.
    if ( code != null ) code.close( );
  }
  
}
