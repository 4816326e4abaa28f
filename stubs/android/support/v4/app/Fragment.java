/*
 * Stand-in for the support library's Fragment (support-v4 is served only as an AAR): the
 * framework's Fragment under the support name.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
