package com.rentalix.mightyhomepro.recycle_drag_drop;

import androidx.recyclerview.widget.RecyclerView;

/** Starts dragging a row, e.g. when its handle is touched. */
public interface StartDragListener {
    /**
     * Takes the row's holder, so the drag follows the row, not a position.
     */
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
