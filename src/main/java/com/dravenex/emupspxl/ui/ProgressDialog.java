/*
 * Shows a non-cancelable dialog with a progress bar and a filename label, titled from the
 * extract_rom string. onCreateDialog builds the dialog and keeps it and its inflated view in
 * fields. The setters update the bar, title and label through those fields, so they must only be
 * called after onCreateDialog has run.
 */
package com.dravenex.emupspxl.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravenex.emupspxl.R;

public class ProgressDialog extends DialogFragment {
    private Dialog dialog;
    private View dialog_view;

      @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent; the builder attaches it as the dialog body.
        dialog_view = inflater.inflate(R.layout.progress_dialog, null);

        
        builder.setTitle(getResources().getText(R.string.extract_rom));
        builder.setView(dialog_view);
        
        
        dialog = builder.create();
        // Neither the back key nor a touch outside closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes the release of the back key; every other key, including the back press
                // itself, is left to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                }
                return false;
            }
        });
        
        return dialog;
    }

    public void setProgress(int progress) {
        // Looks the bar up on each call rather than caching it.
        ProgressBar progress_bar = dialog_view.findViewById(R.id.progress_bar);
        progress_bar.setProgress(progress);
    }

    public void setProgressMax(int progress_max) {
        ProgressBar progress_bar = dialog_view.findViewById(R.id.progress_bar);
        progress_bar.setMax(progress_max);
    }

    public void setTitle(String title) {
        // Replaces the title set by the builder.
        dialog.setTitle(title);
    }
    
    public void setTitle(int title) {
        dialog.setTitle(title);
    }
    
    public void setFilename(String filename) {
        TextView progress_bar_title = dialog_view.findViewById(R.id.progress_bar_title);
        progress_bar_title.setText(filename);
    }

}
