/*
 * Removes the last element of a list; an empty list throws NoSuchElementException.
 */
package app.scan;

import java.util.ArrayList;

public abstract class ListUtils {
    public static void removeLastItem(ArrayList list) {
        kotlin.collections.CollectionsKt.removeLast(list);
    }
}
