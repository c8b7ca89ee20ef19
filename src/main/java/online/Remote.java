/*
 * A command-line client that connects to a host and port, runs a HandShake and, on success, starts
 * the front-end through Main.main with the host, the socket's streams, an interpreter and the
 * named jlambda code loaded via Loader. If the server refuses, its reply is opened in a browser as
 * a URL. Otherwise the socket and code stream are closed. All of this work runs inside the
 * constructor, so the lisp field is set before any connection is attempted.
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
 * front-end with the given jlambda file, using the socket as its
 * input and output.
 */
public class Remote
{
  
  /**
   * Holds the name of the code resource that was looked up, kept for later inspection.
   */
  public final String lisp;
  
  // +-----------------------+-----------------------------------------------
  // | Construction          |
  // +-----------------------+

  public Remote( String host, int port, String lisp, boolean gadget )
  {
    this( host, port, lisp, gadget, null );
  }
  
  public Remote( final String host, final int port, final String lisp, 
		 final boolean gadget, final Interpreter eng )
  {
    // A null interpreter falls back to the one named "default".
    final Interpreter engine = 
      ( eng == null ) ?
      Interpreter.getInterpreter( "default" ) 
      :
      eng;
    this.lisp = lisp;
    final InputStream code = Loader.getLisp( getClass( ), lisp );
    try 
      {
	// A connection failure is only printed, and the constructor then returns without launching.
	final Socket socket = new Socket( host, port );
	launch( host, socket, gadget, engine, code );
      } 
    catch ( IOException e ) 
      {
	System.err.println( e );
      }
  }
  
  public Remote( String host, int port, String lisp )
  {
    this( host, port, lisp, false );
  }

  // +--------------------------------------------+---------------------------
  // | Main()                                     |
  // +--------------------------------------------+
  
  public static void main( String[] args ) 
  {

    Main.setBinaryDirectory( "." ); // Hmmmmm. I don't know about this...
    // Exactly three arguments are required, so extra arguments are rejected as well as missing
    // ones.
    if ( args.length != 3 )
      throw new RuntimeException( "Please supply host as arg[0], "+
				  "port number as arg[1], and "+
				  "jlambda file as arg[2]" );
    new Remote( args[0], 
		Integer.parseInt( args[1] ), 
		args[2] );
    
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
  
  private void launch( String host, Socket socket, boolean gadget,
		       Interpreter engine, InputStream code ) 
    throws IOException
  {
    HandShake protocol = new HandShake( socket, gadget );
    if ( protocol.ready ) 
      {
	boolean success = protocol.shake( );
	if ( success ) 
	  {
	    // Unlike PLAremote, the host is passed along, and the socket stays open because the
	    // front-end now owns its streams.
	    Main.main( host, protocol.in, protocol.out, gadget, engine, code );
	    return;
	  } 
	else 
	  {
	    // A non-null response means the server sent a complete refusal, which is treated as a URL
	    // to open.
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
