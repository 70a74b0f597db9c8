package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment's FragmentActivity (served only as an AAR): Glide's request managers name the type;
 * no activity of the app is one.
 */
public class FragmentActivity extends Activity {
}
