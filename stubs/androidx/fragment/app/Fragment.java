package androidx.fragment.app;

/**
 * Stand-in for androidx.fragment's Fragment (served only as an AAR): Glide's request managers name the type; the
 * SDK's ad views load images with an application or activity context, never with a fragment.
 */
public class Fragment {
}
