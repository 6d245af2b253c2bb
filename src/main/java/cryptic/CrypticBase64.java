/*
 * STAND-IN: the maker's decoder of the strings that VJUpdate hides is not part of this
 * project. This stand-in decodes nothing: it hands its argument back unchanged, so the
 * values given to it must already be plain (see VJUpdate's update.* settings).
 */
package cryptic;

public class CrypticBase64
{
  /**
   * Static with no state, so the same input always gives the same output, from any thread.
   */
  public static String Decrypt(String text)
  {
    return text;
  }
}
