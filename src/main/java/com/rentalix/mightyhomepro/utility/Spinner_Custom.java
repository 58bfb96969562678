/*
 * Calls the item-selected listener again when the same position is chosen, for both setSelection
 * forms.
 */
package com.rentalix.mightyhomepro.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** A Spinner that also reports an item picked again, so the same AC swing or fan speed can be sent twice. */
public class Spinner_Custom extends AppCompatSpinner {

    public Spinner_Custom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // The comparison must come before super.setSelection, since afterwards the positions
        // always match; the base Spinner stays silent for an unchanged position, so the listener
        // is called by hand only in that case and a real change is never reported twice.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        reportReselection(sameSelected, position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        reportReselection(sameSelected, position);
    }

    private void reportReselection(boolean sameSelected, int position) {
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
