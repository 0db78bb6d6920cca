package jet.server.log;

/**
 * The service log: messages to standard output, errors to standard error.
 *
 */
public final class ServiceLogger{

  private ServiceLogger(){ }

  /**
   * @param msg String - the message
   */
  public static void print(String msg){ System.out.println(msg); }

  /**
   * @param t Throwable - the error, logged with its stack trace
   */
  public static void logError(Throwable t){ t.printStackTrace(); }
}
