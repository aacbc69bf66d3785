/*
 * Checks how SdkUtils.getChannel picks a channel for the APK path that a context reports, and that
 * getVersion reads the app's version. Each channel case passes getChannel an ApkContext that
 * points at a file built in a temporary folder. The three files are a zip holding a marker entry,
 * a raw byte trailer that is not a zip, and a path that does not exist.
 */
package com.jl.sdk.json;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

/** The channel from the APK trailer, then an APK entry name, then jl.properties; the version. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Wraps the test application so that getPackageCodePath and ApplicationInfo.sourceDir both
     * name the given file, whichever of the two SdkUtils reads.
     */
    public static class ApkContext extends ContextWrapper {
        private final String apk;

        public ApkContext(Context base, String apk) {
            super(base);
            this.apk = apk;
        }

        @Override
        public String getPackageCodePath() {
            return apk;
        }

        @Override
        public ApplicationInfo getApplicationInfo() {
            // Copies the application's real info so its other fields stay intact, and replaces
            // only sourceDir.
            ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
            info.sourceDir = apk;
            return info;
        }
    }

    private Context apk(String path) {
        return new ApkContext(RuntimeEnvironment.getApplication(), path);
    }

    @Test
    public void channelComesFromTrailerThenEntryNameThenProperties() throws Exception {
        File zip = tmp.newFile("entry.apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The expected channel is the entry name after the META-INF/jltxchannel_ prefix, so this
        // entry gives "abc_1".
        out.putNextEntry(new ZipEntry("META-INF/jltxchannel_abc_1"));
        out.closeEntry();
        out.close();
        assertEquals("abc_1", SdkUtils.getChannel(apk(zip.getPath())));

        // Bytes are written in this order: the channel text, its length block, the version "1.1",
        // the version length block, then "MCPT" at the very end. The file is not a zip, so
        // "trailer7" can only come from these trailer bytes.
        ByteArrayOutputStream trailer = new ByteArrayOutputStream();
        byte[] channel = "trailer7".getBytes("UTF-8");
        trailer.write(channel);
        // The channel length (8 for "trailer7") goes in the first byte, followed by two zero
        // bytes.
        trailer.write(new byte[]{(byte) channel.length, 0, 0});
        trailer.write("1.1".getBytes("UTF-8"));
        // The length of "1.1" (3) and a zero byte sit directly before the closing "MCPT".
        trailer.write(new byte[]{3, 0});
        trailer.write("MCPT".getBytes("UTF-8"));
        File trailed = tmp.newFile("trailer.apk");
        FileOutputStream fos = new FileOutputStream(trailed);
        fos.write(trailer.toByteArray());
        fos.close();
        assertEquals("trailer7", SdkUtils.getChannel(apk(trailed.getPath())));

        // an APK that can't be read falls through to jl.properties
        assertEquals("kygame", SdkUtils.getChannel(apk(new File(tmp.getRoot(), "missing.apk").getPath())));
        // Uses the plain application rather than an ApkContext, so no temporary file is involved.
        assertEquals("1.0", SdkUtils.getVersion(RuntimeEnvironment.getApplication()));
    }
}
