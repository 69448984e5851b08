package com.veltera.rpc;

/**
 * Class used for encapsulating exceptions of type Throwable.
 *
 */
public class RpcBaseException extends Exception {
  public static final String rcsid = "$Id: RpcBaseException.java,v 1.1 2008/10/02 13:37:20 jdoe Exp $";

  /**
   * Constructor.
   */
  public RpcBaseException() {
  }

  /**
   * Constructor.
   *
   * @param message The error message.
   */
  public RpcBaseException(String message) {
    // The cause is stored in this class's own field, not in the one of Throwable.
    super(message);
  }

  /**
   * Consturctor.
   *
   * @param message The error message.
   * @param cause The exception cause.
   */
  public RpcBaseException(String message, Throwable cause) {
    super(message);
    initCause(cause);
  }

  /**
   * Constructor.
   *
   * @param cause The exception cause.
   */
  public RpcBaseException(Throwable cause) {
    // Without a message, getMessage returns null.
    initCause(cause);
  }

  /**
   * The Throwable cause of this exception, if any.
   */
  private Throwable cause;


  /**
   * Gets the exception cause, if any.
   * @return  the exception cause, if any.
   */
  public Throwable getCause() {
    return cause;
  }

  /**
   * Set the exception cause.
   *
   * @param cause The exception cause.
   *
   * @return The exception itself (this).
   */
  public Throwable initCause(Throwable cause) {
    // This may be called many times and replaces the previous cause each time.
    this.cause = cause;
    return this;
  }
}
