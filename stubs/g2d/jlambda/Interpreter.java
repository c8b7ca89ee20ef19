// Plain stand-in for the g2d library's jlambda interpreter: one instance per name.
package g2d.jlambda;

import java.util.HashMap;
import java.util.Map;

public class Interpreter {

  private static final Map<String, Interpreter> engines = new HashMap<>( );
  public final String name;

  private Interpreter( String name ) {
    this.name = name;
  }

  public static synchronized Interpreter getInterpreter( String name ) {
    return engines.computeIfAbsent( name, Interpreter::new );
  }

}
