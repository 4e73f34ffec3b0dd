/*
 * Declares a checked exception whose four constructors pass the given message and/or cause
 * unchanged to the Exception constructors.
 */
package me.symetec.wmapi.exceptions;

public class WorldAlreadyLoadedException extends Exception {

  private static final long serialVersionUID = 2777146240920684756L;
  
  public WorldAlreadyLoadedException() { }

  public WorldAlreadyLoadedException(String message) {
     super(message);
  }
  
  public WorldAlreadyLoadedException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public WorldAlreadyLoadedException(Throwable cause) {
    super(cause);
  }
}
