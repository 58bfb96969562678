/*
 * Turns a spinner into a multi-choice list of WeekDays_entity items: a tap opens a dialog with a
 * checkbox per name, each check updates the parallel selection array, and the spinner's one-entry
 * adapter is rewritten to show the checked names in list order.
 */
package com.rentalix.mightyhomepro.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.rentalix.mightyhomepro.Entity.WeekDays_entity;

import java.util.ArrayList;
import java.util.List;

/** A spinner whose list has a checkbox per item; it shows the checked names. */
public class SpinnerMultiSelection extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    private List<WeekDays_entity> items = new ArrayList<>();
    /**
     * Parallel to items by index; getSelectedItems reads both, so they must keep the same length.
     */
    private boolean[] selection = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public SpinnerMultiSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public void setItems(List<WeekDays_entity> items) {
        this.items = items;
        // Replacing the items clears every check.
        selection = new boolean[items.size()];
        showSelection();
    }

    public ArrayList<WeekDays_entity> getSelectedItems() {
        ArrayList<WeekDays_entity> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    @Override
    public boolean performClick() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        // The current selection array is passed in, so reopening the dialog shows the earlier
        // checks; OK only closes it.
        new AlertDialog.Builder(getContext()).setMultiChoiceItems(names, selection, this)
                .setPositiveButton(android.R.string.ok, null).show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selection[which] = isChecked;
        showSelection();
    }

    private void showSelection() {
        StringBuilder names = new StringBuilder();
        for (WeekDays_entity day : getSelectedItems()) {
            // Names join in item order, not click order: checking Friday then Monday still shows
            // "Monday, Friday".
            names.append(names.length() > 0 ? ", " : "").append(day.getName());
        }
        adapter.clear();
        // The adapter holds exactly one entry, the text the closed spinner displays; with nothing
        // checked it reads "Select days".
        adapter.add(names.length() > 0 ? names.toString() : "Select days");
    }
}
