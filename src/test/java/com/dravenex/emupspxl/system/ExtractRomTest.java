/*
 * Tests how ExtractRom chooses the image inside zip, 7z and RAR archives, how it reuses earlier
 * extractions, and how it handles unreadable archives and entries whose path leads outside the
 * target folder. It also covers the ZIP_ALL mode that unpacks a whole tree. Archives are built on
 * the fly in the app's writable path, with entry bytes that follow a known pattern. Extraction
 * runs synchronously, so the core's rom path can be read straight afterwards; an empty path means
 * no image was started.
 */
package com.dravenex.emupspxl.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.AppDriver;
import com.dravenex.emupspxl.MainActivity;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExtractRomTest {

    private MainActivity activity;
    private String dir;

    @Before
    public void setUp() throws Exception {
        activity = AppDriver.start();
        dir = activity.diskManager.getWritablePath();
    }

    /**
     * Runs the extraction on this thread and returns the image it started, or "" for none.
     */
    private String extract(File archive, int type) {
        // Clearing the path first means a value left by an earlier extraction or test cannot pass
        // for a result.
        EmuCore.instance().setRomFPath("");
        new ExtractRom(activity, archive.getPath(), dir, type).run();
        return EmuCore.instance().getRomFPath();
    }

    /**
     * Entry contents: as many bytes as the size, each its own index.
     */
    private static byte[] content(int size) {
        // The cast wraps at 256, so a 300-byte entry runs 0 to 255 and then 0 to 43; any shifted
        // or cut-off copy shows up in assertArrayEquals.
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /**
     * Entries are given as name, size, name, size, ...
     */
    private File zip(String name, Object... entries) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // A size of 0 writes nothing, which is how the directory entries ending in a slash are
            // built.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write(content((Integer) entries[i + 1]));
                out.closeEntry();
            }
        }
        return file;
    }

    private File sevenZip(String name, Object... entries) throws IOException {
        File file = new File(dir, name);
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (int i = 0; i < entries.length; i += 2) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName((String) entries[i]);
                out.putArchiveEntry(entry);
                out.write(content((Integer) entries[i + 1]));
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /**
     * A RAR 4 archive with stored entries.
     */
    private File rar(String name, Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        // A block with six zero field bytes follows the fixed leading bytes; then come one block
        // per entry and a closing block.
        rarBlock(out, 0x73, 0, new byte[6], new byte[0]);
        for (int i = 0; i < entries.length; i += 2) {
            byte[] entry_name = ((String) entries[i]).getBytes(StandardCharsets.US_ASCII);
            byte[] data = content((Integer) entries[i + 1]);
            CRC32 crc = new CRC32();
            crc.update(data);
            // The fields take 25 bytes before the name: five ints of 4 bytes, one short of 2 and
            // three single bytes (5*4 + 2 + 3 = 25).
            ByteBuffer fields = ByteBuffer.allocate(25 + entry_name.length).order(ByteOrder.LITTLE_ENDIAN);
            // The data length is stored twice, followed by the CRC-32 of the data, so each entry
            // carries the checksum of exactly the bytes written after its header.
            fields.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue()).putInt(0)
                    .put((byte) 20).put((byte) 0x30).putShort((short) entry_name.length).putInt(0x20).put(entry_name);
            rarBlock(out, 0x74, 0x8000, fields.array(), data);
        }
        rarBlock(out, 0x7B, 0x4000, new byte[0], new byte[0]);
        File file = new File(dir, name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Writes one block: the low 16 bits of a CRC-32 over the header bytes, low byte first, then
     * the header itself and the data.
     */
    private static void rarBlock(ByteArrayOutputStream out, int type, int flags, byte[] fields, byte[] data) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(5 + fields.length).order(ByteOrder.LITTLE_ENDIAN);
        // The size field counts the whole header including the CRC: 2 bytes of CRC, 1 of type, 2
        // of flags and 2 of size make the 7 added to the field length.
        head.put((byte) type).putShort((short) flags).putShort((short) (7 + fields.length)).put(fields);
        CRC32 crc = new CRC32();
        crc.update(head.array());
        out.write((int) crc.getValue() & 0xFF);
        out.write(((int) crc.getValue() >> 8) & 0xFF);
        out.write(head.array());
        out.write(data);
    }

    @Test
    public void cueWinsElseTheLargestImage() throws Exception {
        // A cue entry wins even though the bin beside it is larger, and the larger text entry is
        // never chosen.
        assertTrue(extract(zip("cd.zip", "big.bin", 3000, "disk.cue", 10, "notes.txt", 9000), ExtractRom.ZIP).endsWith("/cd/disk.cue"));
        // Without a cue, the largest image is picked, and the 9000-byte text file is still passed
        // over.
        assertTrue(extract(zip("game.zip", "small.iso", 100, "big.iso", 2000, "notes.txt", 9000), ExtractRom.ZIP).endsWith("/game/big.iso"));
        // The 7z cases list their entries in another order, so the choice rests on size and type,
        // not position.
        assertTrue(extract(sevenZip("seven.7z", "small.iso", 100, "notes.txt", 9000, "big.iso", 2000), ExtractRom._7ZIP).endsWith("/seven/big.iso"));
        assertTrue(extract(sevenZip("cd7.7z", "big.bin", 3000, "disk.cue", 10), ExtractRom._7ZIP).endsWith("/cd7/disk.cue"));
    }

    @Test
    public void rarRunsTheImageAndSkipsAnEntryOutsideTheFolder() throws Exception {
        // The escaping entry is also the larger image, so leaving it out shows in both the chosen
        // path and the missing file.
        String image = extract(rar("game.rar", "game.iso", 500, "../evil.iso", 5000), ExtractRom.RAR);

        assertTrue(image.endsWith("/game/game.iso"));
        // The extracted bytes must equal the stored entry, index pattern included.
        assertArrayEquals(content(500), Files.readAllBytes(new File(image).toPath()));
        assertFalse(new File(dir, "evil.iso").exists());
    }

    @Test
    public void earlierExtractionIsReusedUnlessAlwaysDecompress() throws Exception {
        File zip = zip("game.zip", "game.iso", 1000);
        File seven = sevenZip("seven.7z", "seven.iso", 1000);
        File[] images = {new File(extract(zip, ExtractRom.ZIP)), new File(extract(seven, ExtractRom._7ZIP))};
        // Both images are overwritten with zeros, so an extraction that rewrote them would bring
        // the index pattern back.
        byte[] changed = new byte[1000];
        for (File image : images) {
            Files.write(image.toPath(), changed);
        }

        assertEquals(images[0].getPath(), extract(zip, ExtractRom.ZIP));
        assertEquals(images[1].getPath(), extract(seven, ExtractRom._7ZIP));
        for (File image : images) {
            assertArrayEquals(changed, Files.readAllBytes(image.toPath()));
        }

        // With the always-decompress preference on, the same archives are unpacked again and the
        // original pattern returns.
        Preferences.instance().setAlwaysDecompressArchivesEnabled(true);
        extract(zip, ExtractRom.ZIP);
        extract(seven, ExtractRom._7ZIP);
        for (File image : images) {
            assertArrayEquals(content(1000), Files.readAllBytes(image.toPath()));
        }
    }

    @Test
    public void unreadableArchiveEndsInTheInvalidRomToast() throws Exception {
        File bad = new File(dir, "bad.zip");
        Files.write(bad.toPath(), content(100));
        File bad7 = new File(dir, "bad.7z");
        Files.write(bad7.toPath(), content(100));

        // Each unreadable archive leaves the path empty and shows one toast, two in all since the
        // activity started.
        assertEquals("", extract(bad, ExtractRom.ZIP));
        assertEquals("Selected rom: invalid rom", ShadowToast.getTextOfLatestToast());
        assertEquals("", extract(bad7, ExtractRom._7ZIP));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void zipAllKeepsSubfoldersAndWritesTheVersionMarker() throws Exception {
        // Two directory entries, a nested file and one entry escaping with ../ check that folders
        // are kept and the escaping entry is dropped.
        File zip = zip("pack.zip", "fonts/", 0, "fonts/small/", 0, "fonts/small/a.pgf", 50, "../outside.txt", 5);
        String before = EmuCore.instance().getRomFPath();

        new ExtractRom(activity, zip.getPath(), dir, ExtractRom.ZIP_ALL).run();

        assertArrayEquals(content(50), Files.readAllBytes(new File(dir, "pack/fonts/small/a.pgf").toPath()));
        assertFalse(new File(dir, "outside.txt").exists());
        assertEquals("1", ExtractRom.ReadTextFile(dir + "pack/", "VER"));
        // ZIP_ALL only unpacks, so the rom path stays what it was.
        assertEquals(before, EmuCore.instance().getRomFPath());

        File broken = new File(dir, "broken.zip");
        Files.write(broken.toPath(), content(100));
        new ExtractRom(activity, broken.getPath(), dir, ExtractRom.ZIP_ALL).run();
        // A broken archive must not get the VER marker that a complete one gets.
        assertFalse(new File(dir, "broken/VER").exists());
    }
}
