/*
 * Passes RecyclerView row gestures to an ItemTouchHelperAdapter: vertical drags become
 * onItemMove(from, to) and horizontal swipes become onItemDismiss(position). Long-press dragging
 * is off, so a drag starts only when code calls startDrag on the ItemTouchHelper. Swiping can be
 * switched off at runtime.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands swipes (remove) and drags (move) of a list's rows to its ItemTouchHelperAdapter. Drags
 * start from a row's handle through OnStartDragListener, not from a long press.
 */
public class SimpleItemTouchHelper extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;
    /**
     * Swiping is on until setItemViewSwipeEnabled(false) is called.
     */
    private boolean swipeEnabled = true;

    public SimpleItemTouchHelper(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags go up or down; swipes go either way, START and END following the layout direction.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the drag continues from the
        // target's position.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter must remove the row at this position and notify the list; otherwise the
        // swiped-out row stays blank.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface ItemTouchHelperAdapter {
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
