/*
 * Runs as a single JUnit test under Robolectric on a 360×640 dp screen with native graphics, so
 * views really draw into a Bitmap. It grants storage, fills the media library from the music
 * folder and starts MainActivity. It then prints the toolbar title, the tab names, the shown tab
 * and the texts of that tab's laid-out rows. Last, it waits for Fresco's image work and writes the
 * drawn window to the png path.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.core.ExecutorSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;

/**
 * The start program's run inside Robolectric (not a test: StartApp runs it). Does the host's
 * part, starts MainActivity as the launcher would and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreen {
    @Test
    public void start() throws Exception {
        // Both happen before the activity is built, so its start already finds the permission and
        // the songs.
        Host.grantStorage();
        Host.library(new File(System.getProperty("music")));
        // setup() takes the activity through create, start and resume to visible, and idle then
        // runs what those steps queued.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Tabs: " + String.join(" | ", Host.texts(activity.findViewById(R.id.viewpagertab))));
        int tab = pager.getCurrentItem();
        System.out.println("Shown tab: " + pager.getAdapter().getPageTitle(tab));
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        View list = page.findViewById(R.id.recycler_view);
        // Only rows the RecyclerView has laid out are its children, so a long list prints just
        // what fits on the screen. A page without a visible list prints all its texts on one line
        // instead.
        if (list instanceof RecyclerView && list.getVisibility() == View.VISIBLE) {
            RecyclerView rows = (RecyclerView) list;
            for (int i = 0; i < rows.getChildCount(); i++) {
                System.out.println("  " + String.join(" | ", Host.texts(rows.getChildAt(i))));
            }
        } else {
            System.out.println("  " + String.join(" | ", Host.texts(page)));
        }
        // The images the screen asked for have arrived once Fresco's pools are idle and the main
        // looper has handed their results on; each fades in from the first draw after its arrival,
        // so the window is drawn again once the fade has run.
        ExecutorSupplier fresco = Fresco.getImagePipeline().getConfig().getExecutorSupplier();
        // Each Fresco pool counts as done once it has completed as many tasks as it was given. The
        // cast assumes every executor the supplier hands out is a ThreadPoolExecutor.
        Host.runUntil(() -> Arrays.asList(fresco.forLocalStorageRead(), fresco.forLocalStorageWrite(), fresco.forDecode(),
                fresco.forBackgroundTasks(), fresco.forLightweightBackgroundTasks(), fresco.forThumbnailProducer()).stream()
                .map(ThreadPoolExecutor.class::cast).allMatch(pool -> pool.getCompletedTaskCount() == pool.getTaskCount()));
        Host.idle();
        View window = activity.getWindow().getDecorView();
        // The decor view is laid out by now, so its width and height are the configured screen in
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // idleFor advances the main looper's clock by Fresco's default fade time and runs whatever
        // falls due, so the second draw shows the images fully faded in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GenericDraweeHierarchyBuilder.DEFAULT_FADE_DURATION));
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
