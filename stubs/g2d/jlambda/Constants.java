// Plain stand-in for the g2d library's jlambda Constants.
package g2d.jlambda;

public class Constants {

  public static final String VERSION = "2734";

}
