/*
 * Reads a zip archive entry by entry and writes each file under a destination folder. It makes
 * folders for directory entries and for the parents of file entries.
 */
package com.elvelix.freemessage.forios.download;

import com.elvelix.freemessage.forios.utils.SoundAndImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

    /**
     * Extracts every entry of the zip file into destDirectory, keeping the entries' sub-folders.
     */
    public void unzip(String zipFilePath, String destDirectory) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File file = new File(destDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are made even when the archive lists no directory entry for them.
                    file.getParentFile().mkdirs();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // The zip stream reports end of stream at the end of the current entry, so
                    // readBytes reads just this file; closeEntry then moves on.
                    outputStream.write(SoundAndImageUtils.readBytes(zipIn));
                    outputStream.close();
                }
                zipIn.closeEntry();
            }
        } finally {
            zipIn.close();
        }
    }
}
