/*
 * Declares a checked exception with the four usual constructors, each passing its message and/or
 * cause straight to Exception.
 */
package me.symetec.wmapi.exceptions;

public class FolderIsNoWorldException extends Exception {

  private static final long serialVersionUID = 2777146240920684756L;
  
  public FolderIsNoWorldException() { }

  public FolderIsNoWorldException(String message) {
     super(message);
  }
  
  public FolderIsNoWorldException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public FolderIsNoWorldException(Throwable cause) {
    super(cause);
  }
}
