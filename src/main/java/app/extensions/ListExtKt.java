package app.extensions;

import java.util.ArrayList;

import u6.q_2;

public final class ListExtKt {
    public static final <T> void replaceContents(ArrayList<T> target, ArrayList<T> list) {
        q_2.e(target, "<this>");
        q_2.e(list, "list");
        target.clear();
        // The copy matters when list is target: clear would otherwise empty the source first.
        target.addAll(new ArrayList(list));
    }
}
