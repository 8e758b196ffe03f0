/*
 * Launches the app for a person to look at: the music folder and PNG path come from the arguments
 * or from system properties, are made absolute and set back as the music and png properties, which
 * StartScreen reads inside the sandbox JUnitCore starts. Every failure's trace goes to stderr. The
 * exit code is 0 on success, 1 on failure and 2 when no folder is given.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * The start: runs the app in Robolectric with a folder of audio files as the device's music.
 * Arguments (or system properties music and png): the music folder and the PNG to write. A
 * program cannot enter Robolectric's sandbox by itself, so StartScreen runs there through JUnitCore.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        String music = args.length > 0 ? args[0] : System.getProperty("music");
        String png = args.length > 1 ? args[1] : System.getProperty("png", "screen.png");
        if (music == null) {
            System.err.println("usage: StartApp MUSIC_FOLDER [PNG_FILE]");
            System.exit(2);
        }
        File folder = new File(music).getAbsoluteFile();
        System.setProperty("music", folder.getPath());
        System.setProperty("png", new File(png).getAbsolutePath());
        // Keeps a value the caller set and otherwise sets false, so the run always sees the
        // property.
        System.setProperty("robolectric.usePreinstrumentedJars", System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
