/*
 * Searches a view tree for an id while leaving the root view itself out of the match.
 */
package viewtools;

import android.view.View;
import android.view.ViewGroup;

public final class ViewLookup {
    private ViewLookup() {
    }

    /**
     * Like rootView.findViewById(id), but only among the children of rootView (depth first), never
     * rootView itself. Null when no child has the id.
     */
    public static View findChildView(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on a child checks that child and then its descendants, so the first
            // child in index order whose subtree holds the id wins.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
