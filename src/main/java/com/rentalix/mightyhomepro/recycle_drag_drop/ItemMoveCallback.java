/*
 * Adapts ItemTouchHelper to row reordering: only vertical drags are allowed and swipes are off,
 * and each drag step goes to the adapter through ItemTouchHelperContract. The start of a drag
 * calls onRowSelected and the end of the gesture calls onRowClear, so the adapter hears when a row
 * is picked up and let go; both cast the holder, so this callback fits only adapters whose holders
 * are IFTTT_Show_That_Action_Adapter.DataObjectHolder.
 */
package com.rentalix.mightyhomepro.recycle_drag_drop;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalix.mightyhomepro.Adapter.IFTTT_Show_That_Action_Adapter;

/** Lets the rows of a list be dragged up and down (no swiping); the adapter moves its data. */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down drag directions, zero swipe directions, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so onRowMoved must itself move
        // the item in the adapter's data and notify the change.
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is reported; when the gesture ends actionState is idle and the
        // holder is null, which is why the cast sits inside this check.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mAdapter.onRowSelected((IFTTT_Show_That_Action_Adapter.DataObjectHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        mAdapter.onRowClear((IFTTT_Show_That_Action_Adapter.DataObjectHolder) viewHolder);
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(IFTTT_Show_That_Action_Adapter.DataObjectHolder myViewHolder);

        void onRowClear(IFTTT_Show_That_Action_Adapter.DataObjectHolder myViewHolder);

        void onRowUnSelected(IFTTT_Show_That_Action_Adapter.DataObjectHolder myViewHolder);
    }
}
