/*
 * Both calls take adapter positions, and the implementer must reorder or remove its own data to
 * match.
 */
package dev.andro.edgelighting.notification;

/**
 * What SimpleItemTouchHelperCallback tells the list when a row is dragged or swiped.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
