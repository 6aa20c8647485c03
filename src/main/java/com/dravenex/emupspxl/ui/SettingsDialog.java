/*
 * Builds the settings dialog from one inflated layout. Check boxes and seek bars are set from the
 * Preferences singleton first and only then given this as listener, so filling them writes nothing
 * back; later changes are stored at once by onCheckedChanged and onProgressChanged. The list rows
 * are described by rows(), which both updateAllLabels and onClick read: a click opens
 * SettingsListDialog with that row's data and this dialog as parent.
 */
package com.dravenex.emupspxl.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.system.Preferences;

/**
 * Dialog with a control for each setting. The list rows open SettingsListDialog; check boxes and
 * sliders store their value as soon as it changes.
 */
public class SettingsDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreateDialog; the helpers and updateAllLabels look up controls in it, so they must
     * not run before the dialog is created.
     */
    private View view;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Preferences prefs = Preferences.instance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because the AlertDialog hosts it through setView.
        view = inflater.inflate(R.layout.settings_dialog, null);

        // Only the view id of each row is used here; onClick matches the clicked id back to its
        // row.
        for (int[] row : rows()) {
            view.findViewById(row[0]).setOnClickListener(this);
        }

        // Each box gets its stored value before the listener is attached, so filling the dialog
        // does not fire onCheckedChanged.
        setCheckBox(R.id.stretch_zoom, prefs.isStretchZoomEnabled());
        setCheckBox(R.id.portrait, prefs.isPortraitEnabled());
        setCheckBox(R.id.vibration, prefs.isVibrationEnabled());
        setCheckBox(R.id.joystick_swap, prefs.isJoystickSwapEnabled());
        setCheckBox(R.id.virtual_joypad, prefs.isVirtualJoypadEnabled());
        setCheckBox(R.id.zapper, prefs.isZapperEnabled());
        setCheckBox(R.id.reverb, prefs.isReverbEnabled());
        setCheckBox(R.id.hi_audio, prefs.isHiAudioEnabled());
        setCheckBox(R.id.always_decompress, prefs.isAlwaysDecompressArchivesEnabled());
        setCheckBox(R.id.texture_compression, prefs.isTextureCompressionEnabled());
        setCheckBox(R.id.warp, prefs.isWarpEnabled());
        // Likewise the progress is set before the listener, so the first value is not saved back.
        setSeekBar(R.id.volume, prefs.getAudioVolumePercent());
        setSeekBar(R.id.mouse_sensitivity, prefs.getMouseSensitivity());

        updateAllLabels();

        builder.setTitle(getResources().getText(R.string.settings));
        // A null listener still closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        builder.setView(view)
        .setPositiveButton(getResources().getText(R.string.close), null);

        return builder.create();
    }

    /**
     * Each list row: view id, title, labels array, values array and the current value.
     */
    private int[][] rows() {
        Preferences prefs = Preferences.instance();
        // Built anew on each call, so the last column reflects the value stored at that moment and
        // a later call sees any change.
        return new int[][] {
            {R.id.video_fx, R.string.video_fx, R.array.video_fx_labels, R.array.video_fx_values, prefs.getVideoFx()},
            {R.id.controller1_type, R.string.controller1_type, R.array.controller_type_labels, R.array.controller_type_values, prefs.getController1Type()},
            {R.id.controller1_pak, R.string.controller1_pak, R.array.pak_labels, R.array.pak_values, prefs.getController1Pak()},
            {R.id.controller2_type, R.string.controller2_type, R.array.controller_type_labels, R.array.controller_type_values, prefs.getController2Type()},
        };
    }

    /**
     * Shows each list row's title with the label of its current value.
     */
    public void updateAllLabels() {
        for (int[] row : rows()) {
            String[] labels = getResources().getStringArray(row[2]);
            String[] values = getResources().getStringArray(row[3]);
            for (int i = 0; i < values.length; i++) {
                // The int value is matched as a decimal string against the values array; with
                // video fx 2 and values "0","1","2" the label at index 2 is shown. With no match
                // the row's text is left as it was.
                if (values[i].equals(String.valueOf(row[4]))) {
                    ((TextView) view.findViewById(row[0])).setText(getResources().getText(row[1]) + ": " + labels[i]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int[] row : rows()) {
            if (row[0] == v.getId()) {
                SettingsListDialog dialog = new SettingsListDialog();
                // Passes the row's title text, view id, both array ids and the current value.
                dialog.setInfo(getResources().getString(row[1]), row[0], row[2], row[3], row[4]);
                dialog.setContext(getActivity());
                dialog.setParent(this);
                dialog.show(getFragmentManager(), "settings_list");
            }
        }
    }

    private void setCheckBox(int id, boolean checked) {
        CheckBox box = view.findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(this);
    }

    private void setSeekBar(int id, int value) {
        SeekBar bar = view.findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        Preferences prefs = Preferences.instance();

        // Ids not listed are ignored, so a new check box needs its own case here to be saved.
        switch (button.getId()) {
        case R.id.stretch_zoom:        prefs.setStretchZoomEnabled(checked); break;
        case R.id.portrait:            prefs.setPortraitEnabled(checked); break;
        case R.id.vibration:           prefs.setVibrationEnabled(checked); break;
        case R.id.joystick_swap:       prefs.setJoystickSwapEnabled(checked); break;
        case R.id.virtual_joypad:      prefs.setVirtualJoypadEnabled(checked); break;
        case R.id.zapper:              prefs.setZapperEnabled(checked); break;
        case R.id.reverb:              prefs.setReverbEnabled(checked); break;
        case R.id.hi_audio:            prefs.setHiAudioEnabled(checked); break;
        case R.id.always_decompress:   prefs.setAlwaysDecompressArchivesEnabled(checked); break;
        case R.id.texture_compression: prefs.setTextureCompressionEnabled(checked); break;
        case R.id.warp:                prefs.setWarpEnabled(checked); break;
        default: break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // fromUser is not checked, so any progress change after the listener is attached is saved,
        // whatever its source.
        if (bar.getId() == R.id.volume) {
            Preferences.instance().setAudioVolumePercent(progress);
        }
        if (bar.getId() == R.id.mouse_sensitivity) {
            Preferences.instance().setMouseSensitivity(progress);
        }
    }

    /**
     * Required by the listener interface; stored values change on progress, not on touch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
