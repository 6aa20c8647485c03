package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the 7z library, which is not served here. It hands the work on to commons-compress.
 */
public class Z7Extractor {

    /**
     * Writes every file entry of the archive under outDir, telling the callback each entry's name
     * and size as it goes.
     */
    public static void extractFile(String archive, String outDir, IExtractCallback callback) {
        callback.onStart();
        try (SevenZFile file = SevenZFile.builder().setFile(archive).get()) {
            int count = 0;
            for (SevenZArchiveEntry entry : file.getEntries()) {
                count++;
            }
            callback.onGetFileNum(count);
            for (SevenZArchiveEntry entry : file.getEntries()) {
                if (entry.isDirectory()) {
                    continue;
                }
                callback.onProgress(entry.getName(), entry.getSize());
                File target = new File(outDir, entry.getName());
                target.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    in.transferTo(out);
                }
            }
            callback.onSucceed();
        } catch (IOException e) {
            // 1: the archive can't be read
            callback.onError(1, e.toString());
        }
    }
}
