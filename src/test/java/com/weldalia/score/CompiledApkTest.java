/*
 * Runs the channel packaging program through its bash start script and then inspects what it
 * leaves under target/compiled-apk. Each channel listed in CompiledApk.channels must produce a
 * signed APK whose strings.xml names that channel. The project's own strings.xml must be back to
 * the app_channel placeholder afterwards. The output is checked only after the script exits with
 * status 0.
 */
package com.weldalia.score;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldalia.score.utils.CompiledApk;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;

/** The channel packaging program, run by its start script on the SDK stand-ins. */
public class CompiledApkTest {

    @Test
    public void signsOneApkPerChannelWithItsChannelAndRestoresThePlaceholder() throws Exception {
        // inheritIO sends the script's output to the test console. waitFor blocks until packaging
        // is finished, and the output files are only read after that.
        Process run = new ProcessBuilder("bash", "stubs/android-sdk-windows/run-compiled-apk.sh").inheritIO().start();
        assertEquals(0, run.waitFor());
        File work = new File("target/compiled-apk");
        for (String channel : CompiledApk.channels) {
            // The output path is built from the same backslash-separated constants the packager
            // uses, so it names the file the packager wrote.
            try (ZipFile apk = new ZipFile(new File(work, CompiledApk.commomPath + "Output\\" + channel + ".apk"));
                    InputStream strings = apk.getInputStream(apk.getEntry("res/values/strings.xml"))) {
                // A .SF entry directly under META-INF is the manifest signature file, so its
                // presence shows that the APK was signed.
                assertTrue(apk.stream().anyMatch(e -> e.getName().matches("META-INF/[^/]+\\.SF")));
                // The entry is read as UTF-8 text, and the channel name must appear as the value
                // of a string element.
                assertTrue(new String(strings.readAllBytes(), UTF_8).contains(">" + channel + "</string>"));
            }
        }
        // PROJECT_PATH uses backslashes, so they are turned into slashes to get a usable relative
        // path. The file must again hold the placeholder, which shows the packager put back the
        // value it replaced for each channel.
        File placeholder = new File(work, CompiledApk.PROJECT_PATH.replace('\\', '/') + "res/values/strings.xml");
        assertTrue(Files.readString(placeholder.toPath()).contains(">app_channel</string>"));
    }
}
