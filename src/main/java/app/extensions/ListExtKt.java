/*
 * Replaces a list's contents with another list's elements, keeping their order.
 */
package app.extensions;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ListExtKt {
    public static final <T> void replaceContents(ArrayList<T> target, ArrayList<T> list) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        // If both arguments are the same list, clearing runs before the copy, so the list ends up
        // empty.
        target.clear();
        target.addAll(new ArrayList(list));
    }
}
