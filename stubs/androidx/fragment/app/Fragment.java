/*
 * Stand-in for androidx.fragment (an AAR that Maven Central doesn't serve): a type only.
 */
package androidx.fragment.app;

public class Fragment {
}
