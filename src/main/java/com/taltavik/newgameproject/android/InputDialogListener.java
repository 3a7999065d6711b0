/*
 * Click handler for the input dialog's Ok button. It copies the typed text into the owning
 * AndroidAdManager and then raises the flag that ends the wait in showInputDialog.
 */
package com.taltavik.newgameproject.android;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogue listener to detect user interaction.
 */
final class InputDialogListener implements DialogInterface.OnClickListener {
    final InputDialogTask parent;
    final EditText input;

    InputDialogListener(InputDialogTask task, EditText editText) {
        parent = task;
        input = editText;
    }
    
    /**
     * Stores interactions.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The text must be stored before inputDone is set, because showInputDialog reads inputText
        // as soon as the flag turns true.
        parent.owner.inputText = input.getText().toString();
        // Releases the loop in showInputDialog.
        parent.owner.inputDone = true;
    }
}
