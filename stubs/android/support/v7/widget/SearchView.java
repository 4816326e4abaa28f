/*
 * Stand-in for the support library's SearchView (appcompat-v7 is served only as an AAR): the
 * framework's SearchView under the support name, creatable as a menu item's action view. Its
 * OnQueryTextListener is the framework's.
 */
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
