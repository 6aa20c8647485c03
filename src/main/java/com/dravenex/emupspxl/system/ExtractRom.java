/*
 * Unpacks a 7z, zip or rar archive on a background thread into a folder named after the archive,
 * picks one disc image, and passes it to the parent activity to run or to swap in. The three
 * unpackers share one selection rule among entries with an in-archive image extension: a .cue
 * wins, and otherwise the largest file wins, with a tie going to the later entry. The zip and rar
 * paths skip any entry already on disk with the same size, unless the always-decompress preference
 * is set. The 7z path reuses a previous extraction folder when that preference is off. Each
 * unpacker returns {file to load, archive path}, or {null, null} on error. ZIP_ALL mode instead
 * unpacks every entry with its full path and writes a VER marker, and loads nothing. Progress and
 * dialog text are posted to the UI thread, and run always ends by dismissing the dialog.
 */
package com.dravenex.emupspxl.system;

import android.content.Context;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.impl.FileVolumeManager;
import com.github.junrar.rarfile.FileHeader;
import com.hzy.lib7z.IExtractCallback;
import com.hzy.lib7z.Z7Extractor;
import com.dravenex.emupspxl.MainActivity;
import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.ui.ProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.utils.IOUtils;

public class ExtractRom extends Thread { 
	/**
	 * With any file_type outside these values, no extraction runs and both result paths stay null.
	 */
	public static int NONE     = 0;
	public static int _7ZIP    = 1;
	public static int ZIP      = 2;
	public static int RAR      = 3;
	public static int ZIP_ALL  = 4;
	
	MainActivity    parent;
	ProgressDialog  progress_dialog;
	String          target_directory, filename, force_path;
	int             file_type;

    /**
     * A non-null force_save_path replaces the archive path as the save path handed to RunDisk.
     */
    public ExtractRom(MainActivity activity, String path, String directory, int type, String force_save_path) {
        parent           = activity;
        file_type        = type;
        target_directory = directory;
        filename         = path;
    	progress_dialog  = parent.progressDialog;
    	force_path       = force_save_path;
    }

    public ExtractRom(MainActivity activity, String path, String directory, int type) {
    	this(activity, path, directory, type, null);
    }
    
	@Override
	public void run() {
    	String  paths[];

	    paths = new String[2];
    	if( file_type == _7ZIP )
    		paths = un7z( filename, target_directory );
    	if( file_type == ZIP )
    		paths = unzip( filename, target_directory );
    	if( file_type == RAR )
    		paths = unrar( filename, target_directory );
    	if( file_type == ZIP_ALL )
    		unzip_all( filename, target_directory );

    	Sleep( 250 );
    	// ZIP_ALL only unpacks files, so nothing is loaded afterwards.
    	if(file_type != ZIP_ALL)
    	{
    		String path_string;
    		path_string = paths[1];
    		if( force_path != null )
    			path_string = force_path;

        	if(parent.change_disk) {
    			ChangeDisk( paths[0] );
        	} else {
    			RunDisk( paths[0], path_string );
        	}
    	}

		progress_dialog.dismiss();
	}

    private String[] un7z(String filename, final String target_directory)
    {
    	final boolean final_cue_found[];
    	// For example, target "/x/Game/" and archive "/x/Game/tmp_rom_file.7z" give
    	// "/x/Game/tmp_rom_file/".
    	final String final_targetDirectory = target_directory + ExtractRom.getFileNameNoExtension(filename) + "/";
    	// One-element arrays let the anonymous callback below update values that Java requires to
    	// be effectively final.
    	final String file_to_load[] = new String[1];
    	file_to_load[0]     = null;
    	final int count[] = {0};
		
		setProgressMax(count[0]+1);
		setProgress(count[0]);

		final long max_size[] = {0};
		final int error[] = {0};
		final_cue_found  = new boolean[1];
		final_cue_found[0] = false;
    	
		// Reuse a previous extraction if one is present
		if(Preferences.instance().isAlwaysDecompressArchivesEnabled() == false) {
			File target_dir = new File(final_targetDirectory);
			if(target_dir.exists() == true) {
				File files[]    = target_dir.listFiles();
				boolean found_cue = false;
				// Finding a .cue sets max_size to -1 and blocks later size checks. Any non-zero
				// max_size after this scan makes the extraction below be skipped.
				for(File srcfile : files) {
					if( isValidExtension( srcfile.getName() ) == false ) continue;
		    		if( isExtension( srcfile.getName() , "cue") ) {
		    			max_size[0] = -1;
		    			file_to_load[0]  = final_targetDirectory + srcfile.getName();
		    			found_cue        = true;
		    		}
					if( srcfile.length() >= max_size[0] && found_cue == false) {
		    			max_size[0] = srcfile.length();
		    			file_to_load[0]  = final_targetDirectory + srcfile.getName();
		    		}
				}
			}
		}
		
 		// Extraction runs only when max_size is still 0. That happens when the folder is missing,
 		// the preference forces decompression, or the scan found only invalid or empty files.
 		if(max_size[0] == 0) {
 			Z7Extractor.extractFile(filename, final_targetDirectory, new IExtractCallback() {
				
				@Override
				public void onStart() {
				}

				@Override
				public void onSucceed() {
				}

				@Override
				public void onProgress(String name, long size) {
			    	// The maximum stays one ahead of the progress. After the first entry it is 2
			    	// with progress 1, and after n entries it is n+1 with progress n.
			    	setProgressMax( count[0]++ + 2 );
			    	setProgress(count[0]);
			    	setDialogText(name, size);

			       	System.out.println("EMU: Extracting: "+name+" size: "+size);
			    	if( isExtension( name , "cue") ) {
			    		// The .cue is recorded without an isValidExtension check, and max_size -1
			    		// together with the flag keeps later entries from replacing it.
			    		final_cue_found[0] = true; max_size[0] = -1; file_to_load[0]  = final_targetDirectory + name;
			    	}
			    	// Only disk images count, as in the zip and rar paths
			    	if( isValidExtension( name ) && size >= max_size[0] && final_cue_found[0] == false) {
			    		max_size[0] = size; file_to_load[0]  = final_targetDirectory + name;
			    	}

				}
				
				@Override
				public void onGetFileNum(int fileCount) {
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					System.out.println("EMU: " + errorMessage);
					error[0] = 1;
				}
			});
 		}
    	setProgress(count[0]+1);
    	// A .cue can be picked before the extension filter, so this rejects any choice whose
    	// extension is outside the in-archive list.
    	if(file_to_load[0] != null && isValidExtension(file_to_load[0]) == false)
    		return new String[] {null, null};
    	// A callback error discards any file already chosen.
    	if(error[0] == 1)
    		return new String[] {null, null};
    	return new String[] {file_to_load[0], filename};
    }

	private String[] unzip(String filename, final String target_directory) {
    	String file_to_load;
    	long max_size;
    	boolean cue_found;
    	int count;
    	String output_directory = target_directory + ExtractRom.getFileNameNoExtension(filename) + "/";
    	
    	CreateFolder( output_directory );
    	
    	file_to_load    = null;
    	max_size        = 0;
    	cue_found       = false;
    	count           = 0;
    	
        try (ZipFile zipFile = new ZipFile( filename )) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

            setProgressMax(count+1);
            setProgress(count);

            while(zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                // Entry paths are reduced to their last '/' segment, so nested entries land
                // directly in output_directory, and entries with the same name write to the same
                // file.
                String entry_name = getFileName( entry.getName() );
		    	if(isValidExtension(entry_name)) {
			    	setDialogText(entry_name, entry.getSize());

	            	File file = new File(output_directory  + entry_name);
			    	// Check if the fle is already extract, to avoid doing it again
	 		    	if( Preferences.instance().isAlwaysDecompressArchivesEnabled() == true || file.exists()==false || file.length() != entry.getSize())
	 		    	{
		                try (FileOutputStream fileOutput = new FileOutputStream(file); InputStream input = zipFile.getInputStream(entry)) {
		                	IOUtils.copy(input, fileOutput);
		                }
	 				}

	                if( isExtension( entry_name , "cue") ) {
	                	file_to_load = output_directory + entry_name; cue_found = true;
	                }
			    	// The size compared is the on-disk length, so reused files are ranked the same
			    	// way as freshly extracted ones.
			    	if( file.length() >= max_size && cue_found==false) {
		    			max_size = file.length();
		    			file_to_load  = output_directory + entry_name;
		    		}
		    	}

		    	// Net effect: the maximum becomes entries+1 and the progress becomes entries, and
		    	// the increment after the loop then fills the bar.
		    	count++;
		    	count++;
		    	setProgressMax(count);
		    	count--;
		    	setProgress(count);
			}

 	    	count++;
 	    	setProgress(count);
			
            return new String[] {file_to_load, filename};
        } catch (IOException e) {
        	System.out.println("EMU: IO error in zip file");
        	e.printStackTrace();
            return new String[] {null, null};
        }


    }

	private String[] unrar(String filename, String target_directory) {
    	String file_to_load;
    	long max_size;
    	boolean cue_found;
    	int count;
    	String output_directory = target_directory + ExtractRom.getFileNameNoExtension(filename) + "/";

    	CreateFolder( output_directory );

    	file_to_load    = null;
    	max_size        = 0;
    	cue_found       = false;
    	count           = 0;

    	try (Archive archive =  new Archive(new FileVolumeManager(new File(filename)))) {

			setProgressMax(count+1);
            setProgress(count);

			while(true) {
				FileHeader entry = archive.nextFileHeader();

				if(entry == null)
					break;

				// RAR entry names are split on backslash here.
				String entry_name = getFileName( entry.getFileNameString() , '\\');
				// Canonical-path containment keeps any '/' or ".." left in the name from writing
				// outside output_directory.
				if(isValidExtension(entry_name) && isInsideDirectory(output_directory, new File(output_directory + entry_name))) {
			    	setDialogText(entry_name, entry.getFullUnpackSize());

			    	File file = new File(output_directory  + entry_name);
			    	// Check if the fle is already extract, to avoid doing it again
	 		    	if( Preferences.instance().isAlwaysDecompressArchivesEnabled() == true || file.exists()==false || file.length() != entry.getFullUnpackSize())
	 		    	{
		                FileOutputStream fileOutput = new FileOutputStream(file);
		                archive.extractFile(entry, fileOutput);
		                fileOutput.close();
		        	}

		            if( isExtension( entry_name , "cue") ) {
	                	file_to_load = output_directory + entry_name; cue_found = true;
	                }
			    	if( file.length() >= max_size && cue_found==false) {
		    			max_size = file.length();
		    			file_to_load  = output_directory + entry_name;
		    		}
				}

		    	count++;
		    	count++;
		    	setProgressMax(count);
		    	count--;
		    	setProgress(count);
			}

			count++;
			setProgress(count);

            return new String[] {file_to_load, filename};
		} catch (RarException e) {
			System.out.println("EMU: Bad rar file");
			e.printStackTrace();
            return new String[] {null, null};
		} catch (IOException e) {
			System.out.println("EMU: IO error in rar file");
			e.printStackTrace();
            return new String[] {null, null};
		}

    }
    
	/**
	 * Unlike the other unpackers, entries keep their full relative paths, and every entry type is
	 * unpacked, not only image extensions.
	 */
	private void unzip_all(String filename, String target_directory) {
    	int count;

    	parent.runOnUiThread(new Runnable() {
	        public void run() {
	        	progress_dialog.setTitle(R.string.create_assets);
	        }
		});

        String output_directory = target_directory + ExtractRom.getFileNameNoExtension(filename) + "/";

        CreateFolder( output_directory );

    	count           = 0;
        try (ZipFile zipFile = new ZipFile(filename)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

            // The maximum is the entry count, and progress then advances by one per entry.
            count = zipFile.size();
            setProgressMax(count);
            count = 0;
            setProgress(count);

            while(zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String entry_name = entry.getName();

		    	setDialogText(entry_name, entry.getSize());
            	
            	File file = new File(output_directory, entry_name);
            	if(isInsideDirectory(output_directory, file) == false) {
            		System.out.println("EMU: Skipping zip entry outside of target directory: " + entry_name);
            	}
            	else if(entry.isDirectory()) {
            		file.mkdirs();
            	}
            	else {
	                try (FileOutputStream fileOutput = new FileOutputStream(file); InputStream input = zipFile.getInputStream(entry)) {
	                	IOUtils.copy(input, fileOutput);
	                }
            	}

                count++;
                setProgress(count);
                Sleep(5);
			}

 	    	count++;
 	    	setProgress(count);
			// Written only once every entry is extracted, so a failed run is repeated.
			WriteTextFile(output_directory, "VER", "1");
        } catch (IOException e) {
            System.out.println("EMU: IO error in zip file");
        	e.printStackTrace();
        }


    }
    
	/**
	 * The file is created or overwritten with exactly value. An IOException is only logged.
	 */
	public static void WriteTextFile( String filepath, String filename, String value)
    {
        File file = new File(filepath, filename);
        FileWriter out_stream;
        try {
			out_stream = new FileWriter(file);
	        out_stream.append(value);
	        out_stream.flush();
	        out_stream.close();
		} catch (IOException e) {

			System.out.println("EMU: IO error in \"" + filename + "\" file creation");
        	e.printStackTrace();
		}

    }
    
	/**
	 * Returns only the first line of the file, or "0" when the file cannot be opened or read. An
	 * empty file yields null from readLine.
	 */
	public static String ReadTextFile( String filepath, String filename)
    {
        String      input;
    	File file = new File(filepath, filename);
    	FileReader in_stream;
    	BufferedReader br = null;
        try {
			in_stream = new FileReader(file);
			br =  new BufferedReader(in_stream);
			input = br.readLine();
	        br.close();
	        in_stream.close();
	        return input;
		} catch (IOException e) {

			System.out.println("EMU: IO error in \"" + filename + "\" file creation");
        	e.printStackTrace();
		}
        return "0";

    }

	private void RunDisk(final String file_to_load, final String savefile) {
		parent.runOnUiThread(new Runnable() {
	        public void run() {
				parent.RunDisk(file_to_load, savefile, null);
	        }
		});
	}

	private void ChangeDisk(final String file_to_load) {
		parent.runOnUiThread(new Runnable() {
	        public void run() {
				parent.ChangeDisk(file_to_load, null);
	        }
		});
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
	 * Sizes are scaled by integer division. For example, 5,000,000 becomes 4882, which is still
	 * above 4096, so it becomes 4 and shows "(4 MBytes)", while 3000 stays "(3000 Bytes)".
	 */
	private void setDialogText(final String name, long size) {

    	String end = " Bytes)";
    	if(size > 4096) {
    		size /= 1024;
    		end = " KBytes)";
    	}
    	if(size > 4096) {
    		size /= 1024;
    		end = " MBytes)";
    	}

		final String text = parent.getResources().getText(R.string.decompress)+"\n\n" + name + "\n(" + size + end;
		parent.runOnUiThread(new Runnable() {
	        public void run() {
	            progress_dialog.setFilename( text );
	        }
		});
	}    

	public static String getFilePath(String path) {
		return getFilePath(path, '/');
    }

	/**
	 * Keeps everything up to and including the last separator, for example "/a/b/c.zip" gives
	 * "/a/b/". The pos > 0 test returns the path unchanged when the separator is missing or only
	 * at index 0.
	 */
	public static String getFilePath(String path, char separator) {
    	int pos;
    	pos = path.lastIndexOf( separator );
    	if( pos > 0 )
    		path = path.substring(0,pos+1);
    	
    	return path;
    }

    public static String getFileNameNoExtension(String path) {
    	return getFileNameNoExtension(path, '/');
    }

    /**
     * For example, "/a/b/game.v1.zip" first becomes "/a/b/game.v1", and then "game.v1".
     */
    public static String getFileNameNoExtension(String path, char separator) {
    	int pos;
    	pos = path.lastIndexOf( '.' );
    	if( pos > 0 )
    		path = path.substring(0,pos);

    	pos = path.lastIndexOf( separator );
    	if( pos > 0 )
    		path = path.substring(pos+1);
    	
    	return path;
    }

    public static String getFileName(String path) {
    	return getFileName(path, '/');
    }

    public static String getFileName(String path, char separator) {
    	int pos;
    	
    	pos = path.lastIndexOf( separator );
    	if( pos > 0 )
    		path = path.substring(pos+1);

    	return path;
    }
    

    /**
     * Matches case-insensitively against ImageManager.INSIDE_ARCHIVE_EXTENSIONS.
     */
    public boolean isValidExtension( String filename ) {
    	String extension;
    	
    	extension = ImageManager.getFileExtension( filename );
        for (String item : ImageManager.INSIDE_ARCHIVE_EXTENSIONS) {
            if (extension.equalsIgnoreCase( item ))
                return true;
        }
        return false;
    }
    
    public boolean isExtension( String filename , String expected) {
    	String extension;
    	
    	extension = ImageManager.getFileExtension( filename );
        if(extension.equalsIgnoreCase( expected ) )
            return true;
        return false;
    }

    /**
     * getCanonicalPath resolves ".." and links. The appended separator stops "/out/game2/x" from
     * matching the base "/out/game".
     */
    private static boolean isInsideDirectory(String directory, File file) throws IOException {
        String base = new File(directory).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns true when the folder was absent and mkdirs was called, and false when it already
     * existed.
     */
    public static boolean CreateFolder(String output_directory)
    {
        File output_dir = new File(output_directory);
        
        if( output_dir.exists() == false ) {
            output_dir.mkdirs();
            return true;
        }
        return false;
    }

    /**
     * The asset is copied into the cache directory on every call, overwriting any earlier copy.
     * The File is returned even when the copy failed.
     */
    public static File getAssetFile(Context c, String filename) {
        File output = new File(c.getCacheDir(), filename);
        try (InputStream in = c.getAssets().open(filename);
             FileOutputStream out = new FileOutputStream(output)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            System.out.println("Could not open "+filename);
            e.printStackTrace();
        }
        return output;
    }    

    /**
     * An interruption is printed and then swallowed, so the caller continues as if the full time
     * had passed.
     */
    public static void Sleep( int time_ms ) {
    	try { Thread.sleep( time_ms ); } catch (InterruptedException e) { e.printStackTrace(); }
    }
}
