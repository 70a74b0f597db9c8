package unnamed;

import android.icu.text.DecimalFormatSymbols;

/**
 * Returns the digit strings of the given {@link DecimalFormatSymbols}.
 */
public final class DigitSymbols {

  public static String[] getDigits(DecimalFormatSymbols dfs) {
    // ICU returns ten strings, one for each digit from zero to nine.
    return dfs.getDigitStrings();
  }
}
