/*
 * Builds the folder list from the file paths of music rows. The first pass counts songs per
 * immediate parent folder. The second pass gives each folder the sum over itself and every folder
 * whose path starts with its path. Folder rows come out in the TreeMap's path order. If the task
 * is cancelled during the scan, the list is still empty, because folders are only added after the
 * scan.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;

/**
 * Loads the folders that hold music files, sorted by path. A folder's path ends with a separator,
 * so SongFolderLoadTask's "path%" match takes that folder and its subfolders, and the count is the
 * number of songs that match finds.
 */
public class FolderLoadTask extends AsyncTask<Void, Void, List<Folder>> {
    private final LoadCallback callback;

    public FolderLoadTask(final LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Folder> doInBackground(final Void... params) {
        final List<Folder> folders = new ArrayList<>();
        // Folder path -> songs directly inside it
        final Map<String, Integer> counts = new TreeMap<>();
        Cursor c = null;
        try {
            c = MainApplication.getAppContentResolver()
                .query(
                    Media.EXTERNAL_CONTENT_URI,
                    new String[]{Media.DATA},
                    "is_music=1",
                    null,
                    null
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                final int pathColumn = c.getColumnIndex(Media.DATA);
                while (c.moveToNext()) {
                    if (isCancelled()) {
                        return folders;
                    }
                    final String path = c.getString(pathColumn);
                    // Rows whose file is gone are skipped, as SongFolderLoadTask does.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    final File parent = new File(path).getParentFile();
                    if (parent == null) {
                        continue;
                    }
                    // The trailing separator stops a sibling with a shared prefix from being
                    // counted. "/m/a/" is not a prefix of "/m/ab/", but "/m/a" would be.
                    final String folderPath = parent.getPath() + File.separator;
                    final Integer count = counts.get(folderPath);
                    counts.put(folderPath, count == null ? 1 : count + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        // Every key is compared with every key, so the time grows with the square of the number of
        // folders. For counts {/m/=2, /m/a/=3}, /m/ gets 5 and /m/a/ gets 3.
        for (String folderPath : counts.keySet()) {
            int total = 0;
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                if (entry.getKey().startsWith(folderPath)) {
                    total += entry.getValue();
                }
            }
            // File drops the trailing separator, so "/m/a/" gives "a". The root gives an empty
            // name, and the full path is shown instead.
            final String name = new File(folderPath).getName();
            folders.add(new Folder(name.isEmpty() ? folderPath : name, folderPath, total));
        }
        return folders;
    }

    @Override
    protected void onPostExecute(final List<Folder> folders) {
        if (callback != null) {
            callback.onLoadCompleted(folders == null ? Collections.emptyList() : folders);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<Folder> folders);
    }
}
