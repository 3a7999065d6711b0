package com.taltavik.newgameproject.android;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Create an input dialogue for user interaction.
 */
final class InputDialogTask implements Runnable {
    /**
     * Its fields are written by the listener to release the waiting showInputDialog call.
     */
    final AndroidAdManager owner;
    final String message;

    InputDialogTask(AndroidAdManager owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * Builds and shows the input dialogue.
     */
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle("");
        builder.setMessage(message);

        EditText input = new EditText(owner.context);
        InputFilter filters[] = new InputFilter[1];
        // Entered text is limited to 15 characters.
        filters[0] = new InputFilter.LengthFilter(15);
        input.setFilters(filters);

        builder.setView(input);
        // With no cancel path, Ok is the only way to end the input wait.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new InputDialogListener(this,  input));
        builder.show();
    }
}
