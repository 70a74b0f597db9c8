/*
 * Passes an autofill value straight into the given view structure.
 */
package unnamed;

import android.view.ViewStructure;
import android.view.autofill.AutofillValue;

public final class AutofillHelper {

    public static void setAutofillValue(ViewStructure viewStructure, AutofillValue autofillValue) {
        viewStructure.setAutofillValue(autofillValue);
    }
}
