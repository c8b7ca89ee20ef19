// Plain stand-in for the remote server, a host that can't be had here.
// Accepts a token ending in " VERSION": answers true and echoes the front-end's code;
// refuses any other with URL. Loopback only, one connection at a time.
package server;

import g2d.util.ActorMsg;
import online.HandShake;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RemoteServer {

  public static void main( String[] args ) throws IOException {
    ServerSocket server = new ServerSocket( Integer.parseInt( args[0] ), 50,
                                            InetAddress.getLoopbackAddress( ) );
    while ( true ) {
      try ( Socket socket = server.accept( ) ) {
        HandShake protocol = new HandShake( socket, false );
        String token = protocol.readMsg( );
        System.out.println( "token: " + token );
        if ( token != null && token.endsWith( " " + args[1] ) ) {
          ActorMsg.sendActorMsg( protocol.out, "true" );
          String code = protocol.readMsg( );
          System.out.println( "code: " + code );
          if ( code != null ) ActorMsg.sendActorMsg( protocol.out, code );
        } else {
          ActorMsg.sendActorMsg( protocol.out, args[2] );
        }
      }
    }
  }

}
