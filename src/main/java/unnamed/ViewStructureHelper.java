/*
 * Forwards an autofill type to a ViewStructure through a static helper.
 */
package unnamed;

import android.view.ViewStructure;

public final class ViewStructureHelper {
    public static void setAutofillType(ViewStructure structure,int type){
        structure.setAutofillType(type);
    }
}
