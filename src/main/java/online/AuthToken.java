/*
 * Builds the identification string a client sends first: a fixed prefix, a mode word picked by the
 * gadget flag, then the version.
 */
package online;

import g2d.jlambda.Constants;

public class AuthToken {

  private boolean gadget;
  private static String version = Constants.VERSION;

  public AuthToken( boolean isGadget ) {
    gadget = isGadget;
  }

  public String toMsg( ) {
    String retval = "PLAClient_";
    retval += ( gadget ? "garuda" : "online" );
    retval += " ";
    retval += version;
    return retval;
  }
  
}
