package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongFolderLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;

/**
 * The songs of one folder. Tapping a song plays the folder's songs from that song.
 */
public class FolderActivity extends ToolbarActivity implements SongFolderLoadTask.LoadCallback,
        SongInAlbumAdapter.OnSongClickListener, SongInAlbumAdapter.OnSongMenuListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private Folder folder;
    private SongInAlbumAdapter adapter;
    private BottomPlayerBar bottomPlayerBar;
    private AsyncTask loadTask;

    public static void start(Context context, Folder folder) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("extra_folder", folder);
        context.startActivity(intent);
    }

    @Override
    protected int[] getNotificationIds() {
        return AlbumActivity.songListNotificationIds();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_folder);
        bottomPlayerBar = new BottomPlayerBar(this);
        folder = getIntent().getParcelableExtra("extra_folder");
        setTitle(folder.getName());
        adapter = new SongInAlbumAdapter();
        adapter.setOnSongClickListener(this);
        adapter.setOnSongMenuListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new SongFolderLoadTask(folder, this).execute();
        PlayerService.requestInfo();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadCompleted(List<SongDetail> songs) {
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        adapter.setSongs(songs);
        refreshViews();
    }

    private void refreshViews() {
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongClick(View view, SongDetail song) {
        PlayerService.setPlaylist(adapter.getSongs());
        PlayerService.setCurrentSong(song);
        PlayerService.play();
    }

    @Override
    public void onSongMenuClick(View view, SongDetail song) {
        SongPopupFragment songPopupFragment = AlbumActivity.newSongPopup(song);
        songPopupFragment.setSongInAlbumAdapter(adapter);
        songPopupFragment.showSongPopup(getSupportFragmentManager());
    }

    @Override
    protected void onPlayerNotification(int id, Object... args) {
        super.onPlayerNotification(id, args);
        bottomPlayerBar.onPlayerEvent(id, args);
        if (id == PlayerNotificationManager.deleteSong) {
            adapter.removeSong((SongDetail) args[0]);
            refreshViews();
        }
    }
}
