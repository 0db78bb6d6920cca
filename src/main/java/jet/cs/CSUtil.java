package jet.cs;

/**
 * Common conversion helpers.
 *
 */
public final class CSUtil{

  private CSUtil(){ }

  /**
   * @param s String - the number as text
   * @param def int - the default value
   * @return int - the number, or def when s is null or not a number
   */
  public static int parseInt(String s, int def){

    if( s == null ) return def;

    try{ return Integer.parseInt(s.trim()); }
    catch( NumberFormatException e){ return def; }
  }
}
