/*
 * Copies a ROM file picked through a content Uri into the app directory as a temporary file, on a
 * background thread, and reports progress through the parent activity's progress dialog. Each
 * dialog update and each call back into the activity is posted with runOnUiThread, because run
 * executes off the UI thread. When the copy succeeds, the file type decides what happens next. A
 * 7z, zip or rar archive is handed to a new ExtractRom thread, which later dismisses the dialog.
 * Any other file is loaded directly, through either ChangeDisk or RunDisk depending on the
 * parent's change_disk flag. When the copy fails, a toast is shown and the dialog is dismissed.
 */
package com.dravenex.emupspxl.system;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.MainActivity;
import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.ui.ProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CopyRom extends Thread
{
    /**
     * These type codes have the same values as the ExtractRom constants that run compares against.
     */
    public static int NONE   = 0;
	public static int _7ZIP  = 1;
	public static int ZIP    = 2;
	public static int RAR    = 3;
	
	MainActivity    parent;
	ProgressDialog  progress_dialog;
	Intent          data;

    /**
     * parent.progressDialog is read once here, so this thread keeps updating that same dialog
     * instance.
     */
    public CopyRom(MainActivity parent, Intent data)
    {
        this.parent = parent;
        this.data   = data;
        this.progress_dialog = parent.progressDialog;
    }
    
    /**
     * On a device with two external locations, for example primary storage and a card, the array
     * has length 2 and index 1 is used.
     */
    public File getAppDir()
    {
    	File app_dir;
    	
        app_dir = parent.getFilesDir();
        File[] external_location;
        external_location = parent.getExternalFilesDirs(null);
        try
	    {
        	// Uses the last external files directory. When the array is empty, the index is -1 and
        	// the exception leaves the internal files directory in place, as does an unavailable
        	// (null) entry.
        	if( external_location[ external_location.length-1 ] != null )
        		app_dir= external_location[ external_location.length-1 ];
	    }
	    catch (Exception e)
        {
	        System.out.println("Emu:" + e.toString());
	    }

	    return app_dir;
    }
    
	public void run()
	{
		Boolean     failed;
		String      tmp_rom_path, tmp_rom_filename;
    	File        app_dir;
		byte[]      buffer;
		int[] count;
		int           read;

		tmp_rom_path      = "";
		// "_" is the fallback name when the provider gives no display name. It has no dot, so the
		// extension derived from it is "_" itself.
		tmp_rom_filename  = "_";
    	failed            = false;
		app_dir           = getAppDir();
		parent.runOnUiThread(new Runnable() {
	        public void run() {
	        	progress_dialog.setFilename("");
	        	progress_dialog.setTitle("Prepare rom ...");
	        }
		});
	    try {
	    	final String display_name;
	    	String extension;

	    	Cursor cursor = parent.getContentResolver().query(data.getData(), null, null, null, null);
	    	// Only the last segment of the display name is kept, so the copy and the save path stay
	    	// in the app directory.
	    	if (cursor != null && cursor.moveToFirst())
	    		tmp_rom_filename = new File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
	    	if (cursor != null)
	    		cursor.close();
	    	
	    	// If no dot is found, lastIndexOf returns -1 and substring(0) returns the whole name.
	    	// For example, "game.cue" gives "cue" and the temporary path
	    	// "<app_dir>/tmp_rom_file.cue".
	    	extension = tmp_rom_filename.substring(tmp_rom_filename.lastIndexOf(".")+1);
	    	tmp_rom_path = app_dir + File.separator + "tmp_rom_file."+extension;

	       	System.out.println("EMU: rom data     "+data.toString());
	       	System.out.println("EMU: rom name     "+tmp_rom_filename);
	       	System.out.println("EMU: rom format   "+this.parent.getContentResolver().getType(data.getData()));
	       	System.out.println("EMU: rom tmp file "+tmp_rom_path);
	        display_name = tmp_rom_filename;

	    	parent.runOnUiThread(new Runnable() {
		        public void run() {
		        	progress_dialog.setFilename(display_name);
		        }
			});
	        Uri uri1 = data.getData();
	        // The cast and the later getChannel call need a file-backed stream. Any other stream
	        // type throws, and the catch turns that into the invalid-rom toast.
	        FileInputStream in1 = (FileInputStream) parent.getContentResolver().openInputStream(uri1);
	        FileOutputStream out1 = new FileOutputStream( tmp_rom_path );
	        
	        buffer = new byte[16384];
	        read = 0;
	        count = new int[1];
	        count[0] = 0;
	        // The cast applies to the size before the division, so the maximum counts 16 KiB
	        // blocks. For example, a 1 MiB file gives 1048576/16384 = 64.
	        setProgressMax( (int) in1.getChannel().size()/16384 );
	        while ( (read = in1.read(buffer)) != -1) {
	        	out1.write(buffer, 0, read);
	        	// Progress is posted only on every tenth block, that is every 160 KiB, to limit
	        	// the number of runnables queued on the UI thread.
	        	if(count[0]%10 == 0)
	        		setProgress(count[0]);
	        	count[0]++;
	        }

	        in1.close();
	        out1.close();
	    } catch (Exception e) {
	        System.out.println("Emu: "+e.toString());
	        failed = true;
	    	parent.runOnUiThread(new Runnable() {
		        public void run() {
		            Toast.makeText(parent.getApplicationContext(), parent.getResources().getText(R.string.selected_rom ) + " " + parent.getResources().getText(R.string.invalid_rom), Toast.LENGTH_LONG).show();
		        }
			});
	    }
    	// The title changes even on failure, just before the dialog is dismissed.
    	parent.runOnUiThread(new Runnable() {
	        public void run() {
	        	progress_dialog.setTitle(R.string.extract_rom);
	        }
		});
	    if(failed == false) {
			EmuCore emu = EmuCore.instance();
	        emu.setInvalid(true);
	        
	        try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
	        
	        Image entry = new Image(tmp_rom_path);
	       	System.out.println("EMU: image path:     "+entry.getUrl() );
	       	System.out.println("EMU: image name:     "+entry.getName()+" (Extension: "+ImageManager.getFileExtension( entry.getName() )+")" );
	       	System.out.println("EMU: image type:     "+emu.checkFileType( entry.getUrl() ) );

	        final int type = emu.checkFileType( entry.getUrl() );
	        // Archives go to ExtractRom, which dismisses the dialog itself, so this branch leaves
	        // the dialog open.
	        if( type == ExtractRom._7ZIP || type == ExtractRom.ZIP || type == ExtractRom.RAR)
	        {
	        	final String target_directory, folder_name;
	        	String extract_into_dir;

	        	target_directory = ExtractRom.getFilePath( entry.getUrl() );
		    	// The folder is named after the original display name, not the temporary file. For
		    	// example, "Game.zip" gives "Game/", and ExtractRom then appends the archive's own
		    	// base name, giving ".../Game/tmp_rom_file/".
		    	folder_name      = ExtractRom.getFileNameNoExtension( tmp_rom_filename, File.separatorChar ) + File.separator;

		    	// When the archive's own directory is not writable, the path from the parent's
		    	// diskManager is used as the extraction target instead.
		    	if( new File( ExtractRom.getFilePath( entry.getUrl() ) ).canWrite() == false )
		    		extract_into_dir = parent.diskManager.getWritablePath() ; // In case we need to change the uncompress dir
		    	else
		    		extract_into_dir = target_directory+folder_name;

		       	System.out.println("EMU: Archive path:             "+entry.getUrl() );
		       	System.out.println("EMU: Destination archive path: "+extract_into_dir );

		       	final String force_path;
		       	// The save path is built from the original file name, so it does not depend on the
		       	// shared temporary file name.
		       	force_path = app_dir + File.separator + tmp_rom_filename;
		       	new ExtractRom( parent , entry.getUrl(), extract_into_dir, type, force_path ).start();
	        }
	       	else {
	       		ExtractRom.Sleep( 250 );

	        	// change_disk chooses between swapping the disc in the current session and
	        	// starting a new run. Both are posted to the UI thread.
	        	if(parent.change_disk) {
			        ChangeDisk( entry.getUrl(), tmp_rom_filename );
	        	} else {
			        RunDisk( entry.getUrl(), app_dir + File.separator + tmp_rom_filename, tmp_rom_filename );
	        	}
			    progress_dialog.dismiss();
		    }
	    }
	    else
	        progress_dialog.dismiss();
	}

	private void setProgress(final int value) {
		parent.runOnUiThread(new Runnable() {
	        public void run() {
	            progress_dialog.setProgress(value);
	        }
		});
	}

	private void setProgressMax(final int max) {
		parent.runOnUiThread(new Runnable() {
	        public void run() {
	            progress_dialog.setProgressMax(max);
	        }
		});
	}

	/**
	 * The temporary path is what gets loaded, while savefile and non_tmp_name carry the original
	 * name for the activity.
	 */
	private void RunDisk(final String file_to_load, final String savefile, final String non_tmp_name) {
		parent.runOnUiThread(new Runnable() {
	        public void run() {
				parent.RunDisk(file_to_load, savefile, non_tmp_name);
	        }
		});
	}

	private void ChangeDisk(final String file_to_load, final String non_tmp_name) {
		parent.runOnUiThread(new Runnable() {
	        public void run() {
				parent.ChangeDisk(file_to_load, non_tmp_name);
	        }
		});
	}
}
