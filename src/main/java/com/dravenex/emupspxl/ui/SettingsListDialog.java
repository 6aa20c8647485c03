/*
 * Shows a single-choice list dialog for one emulator setting and writes the picked value straight
 * to Preferences. The caller must call setContext, setInfo and setParent before the dialog is
 * shown. onCreateDialog reads the title, and fillList reads the two array resources and the
 * context. onItemClick uses the setting id, the loaded values and the parent. Labels and values
 * are parallel string arrays, so a tapped row's position indexes into values; that entry is parsed
 * as an int and stored, and the parent SettingsDialog then refreshes its labels.
 */
package com.dravenex.emupspxl.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravenex.emupspxl.MainActivity;
import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.system.Preferences;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

public class SettingsListDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    
    /*
     * Private properties
     */
    private int id, labelsId, valuesId, value;
    private String title;
    private Context context;
    private SettingsDialog parent;
    
    /**
     * Raw values from valuesId, kept after fillList so onItemClick can map a clicked position to
     * its value; index i pairs with label i.
     */
    private String[] values;
    private View view;
    
    /*
     * Logger
     */
    private static final Logger logger = LogManager.getLogger(MainActivity.class.getName());
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Recreated by the system after a configuration change, without the setters' values
        if (savedInstanceState != null) {
            // With showsDialog off, the fragment never calls onCreateDialog, which would otherwise
            // look up arrays with zero resource ids; dismiss then removes the fragment.
            setShowsDialog(false);
            dismiss();
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // Construct the builder 
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Load compound layout 
        view = inflater.inflate(R.layout.settings_list_dialog, null);
        
        // Set Title
        builder.setTitle(title);
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
        
        // Add action buttons
        .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
            
            // The empty listener still lets the button close the dialog, as AlertDialog dismisses
            // after a button click; choices are saved on tap, not here.
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Nothing here ...
            }
        });
        
        // Create dialog
        Dialog dialog = builder.create();
        
        // Prevent dismiss on outside click
        dialog.setCancelable(false);
        
        // Fill list
        fillList(view);
        
        return dialog;
    }
    
    /**
     * Binds the labels to the list in single-choice mode and pre-checks the row whose value string
     * equals the current value, e.g. value 2 checks the row whose value is "2". If no value
     * matches, no row is checked. context must be set, since the adapter is built with it.
     */
    private void fillList(View view) {
        
        // Retrieve labels
        String[] labels = getResources().getStringArray(labelsId);
        
        // Retrieve values
        values = getResources().getStringArray(valuesId);
        
        ListView list = view.findViewById(R.id.settingsListDialogListView);
        
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, labels));
        list.setOnItemClickListener(this);
        
        for (int i = 0;i < values.length;i++) {
            
            if (values[i].equals(String.valueOf(value))) {
                
                list.setItemChecked(i, true);
                // Stops at the first match, so with duplicate values only the earliest row is
                // checked.
                break;
            }
        }
    }
    
    /**
     * Saves the tapped value under the setting chosen by this.id and refreshes the parent's
     * labels, while the dialog stays open. A value string that is not an integer makes parseInt
     * throw NumberFormatException. Ids not listed reach default and save nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        Preferences prefs = Preferences.instance();
        
        switch (this.id) {

        case R.id.video_fx:
            prefs.setVideoFx(Integer.parseInt(values[position]));
            this.parent.updateAllLabels();
            break;

        case R.id.controller1_type:
            prefs.setController1Type(Integer.parseInt(values[position]));
            this.parent.updateAllLabels();
            break;
            
        case R.id.controller1_pak:
            prefs.setController1Pak(Integer.parseInt(values[position]));
            this.parent.updateAllLabels();
            break;

        case R.id.controller2_type:
            prefs.setController2Type(Integer.parseInt(values[position]));
            this.parent.updateAllLabels();
            break;
            
        default:
            break;
        }  
    }
    
    public void setContext(Context ctx) {
        context = ctx;
    }
    
    /**
     * value is the setting's current int, matched against the valuesId entries as a string in
     * fillList.
     */
    public void setInfo(String title, int id, int labelsId, int valuesId, int value) {
        
        this.title = title;
        this.id = id;
        this.labelsId = labelsId;
        this.valuesId = valuesId;
        this.value = value;
    }
    
    public void setParent(SettingsDialog parent) {
        this.parent = parent;
    }
}
