/*
 * Lists the songs of the Folder passed as extra_folder, loaded by SongFolderLoadTask into the
 * inherited song list, with the folder name as the title.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongFolderLoadTask;

/**
 * The songs of one folder. Tapping a song plays the folder's songs from that song.
 */
public class FolderActivity extends SongListActivity implements SongFolderLoadTask.LoadCallback {
    private Folder folder;

    public static void start(Context context, Folder folder) {
        // The extra_folder key must match what onCreate reads.
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("extra_folder", folder);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_folder);
        folder = getIntent().getParcelableExtra("extra_folder");
        setTitle(folder.getName());
        // this is the task's callback; the callback method itself is inherited.
        loadSongs(new SongFolderLoadTask(folder, this));
    }
}
