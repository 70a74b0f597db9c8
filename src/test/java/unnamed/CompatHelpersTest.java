/*
 * Checks a set of small platform helpers under Robolectric, one behaviour per test: autofill data
 * written into a view-structure builder, window-insets visibility and maximum insets, an icon's
 * resource id, locale digit strings, a subscription's SIM slot, and SQLite and seek-operation
 * defaults. Each test builds its platform objects directly and asserts on what the helper returns
 * or writes back, so no state passes between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.assist.AssistStructure;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.icu.util.ULocale;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.WindowInsets;
import android.view.autofill.AutofillValue;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class CompatHelpersTest {

  @Test
  public void autofillValueAndTypeReachTheStructure() {
    AssistStructure.ViewNodeBuilder structure = new AssistStructure.ViewNodeBuilder();
    AutofillHelper.setAutofillValue(structure, AutofillValue.forText("abc"));
    ViewStructureHelper.setAutofillType(structure, View.AUTOFILL_TYPE_TEXT);
    // Both values are read back from the builder's view node, which shows each helper wrote into
    // the builder it was given.
    assertEquals("abc", structure.getViewNode().getAutofillValue().getTextValue().toString());
    assertEquals(View.AUTOFILL_TYPE_TEXT, structure.getViewNode().getAutofillType());
  }

  @Test
  public void insetsVisibilityAndMaxInsets() {
    int bars = WindowInsets.Type.statusBars();
    WindowInsets shown = WindowInsetsBuilderHelper.setInsetsVisible(new WindowInsets.Builder(), bars, true).build();
    assertTrue(shown.isVisible(bars));
    assertFalse(shown.isVisible(WindowInsets.Type.navigationBars()));
    // Building from the shown insets and passing false clears the status-bar flag again, so the
    // helper both sets and clears visibility.
    assertFalse(WindowInsetsBuilderHelper.setInsetsVisible(new WindowInsets.Builder(shown), bars, false).build().isVisible(bars));

    Insets max = Insets.of(1, 2, 3, 4);
    assertEquals(max, WindowInsetsHelper.applyInsetsIgnoringVisibility(new WindowInsets.Builder(), bars, max).build()
        .getInsetsIgnoringVisibility(bars));
    // The IME type is refused with IllegalArgumentException, so maximum insets can be applied for
    // status bars but not for the IME.
    assertThrows(IllegalArgumentException.class,
        () -> WindowInsetsHelper.applyInsetsIgnoringVisibility(new WindowInsets.Builder(), WindowInsets.Type.ime(), max));
  }

  @Test
  public void iconResIdOnlyForResourceIcons() {
    assertEquals(0x7f010001, IconResUtils.getIconResId(Icon.createWithResource("com.x", 0x7f010001)));
    // An icon made from bytes has no resource id, and the helper throws IllegalStateException
    // rather than returning a default value.
    assertThrows(IllegalStateException.class, () -> IconResUtils.getIconResId(Icon.createWithData(new byte[] {1}, 0, 1)));
  }

  @Test
  public void digitStringsFollowTheLocale() {
    assertArrayEquals(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"},
        DigitSymbols.getDigits(DecimalFormatSymbols.getInstance(ULocale.US)));
    // Only the first digit is checked for the Egyptian Arabic locale; it differs from the US zero,
    // showing the digits come from the symbols passed in.
    assertEquals("\u0660", DigitSymbols.getDigits(DecimalFormatSymbols.getInstance(new ULocale("ar_EG")))[0]);
  }

  @Test
  public void subscriptionMapsToItsSimSlot() {
    Context context = RuntimeEnvironment.getApplication();
    ShadowSubscriptionManager subscriptions = Shadow.extract(context.getSystemService(SubscriptionManager.class));
    subscriptions.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(5).setSimSlotIndex(1).buildSubscriptionInfo());
    assertEquals(1, SimSlotHelper.getSlotIndex(5));
    // An invalid subscription id maps to the invalid slot constant instead of throwing.
    assertEquals(SubscriptionManager.INVALID_SIM_SLOT_INDEX, SimSlotHelper.getSlotIndex(SubscriptionManager.INVALID_SUBSCRIPTION_ID));
  }

  @Test
  public void sqliteAndSeekDefaults() {
    assertThrows(UnsupportedOperationException.class, () -> SqliteCompat.execSql(null, "SELECT 1", null));
    assertFalse(SqliteCompat.isWriteAheadLogging(null));
    // Both overrides throw AssertionError, so the test expects onResultReceived to return without
    // seeking or resetting the operation it is handed.
    ActivityResultHelper.onResultReceived(new BinarySearchSeeker.SeekOperation() {
      @Override public BinarySearchSeeker.SeekResult seek(ExtractorInput input, long target) { throw new AssertionError(); }
      @Override public void reset() { throw new AssertionError(); }
    });
  }
}
