package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongGenreLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInGenreAdapter;

/**
 * The songs of one genre. Tapping a song plays the genre's songs from that song.
 */
public class GenreActivity extends ToolbarActivity implements SongGenreLoadTask.LoadCallback,
        SongInAlbumAdapter.OnSongClickListener, SongInAlbumAdapter.OnSongMenuListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;
    @BindView(R.id.tv_album_title)
    TextView tvAlbumTitle;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private Genre genre;
    private SongInGenreAdapter adapter;
    private BottomPlayerBar bottomPlayerBar;
    private AsyncTask loadTask;

    public static void start(Context context, Genre genre) {
        Intent intent = new Intent(context, GenreActivity.class);
        intent.putExtra("extra_genre", genre);
        context.startActivity(intent);
    }

    @Override
    protected int[] getNotificationIds() {
        return AlbumActivity.songListNotificationIds();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_genre);
        bottomPlayerBar = new BottomPlayerBar(this);
        genre = getIntent().getParcelableExtra("extra_genre");
        setTitle(genre.getName());
        tvAlbumTitle.setText(genre.getName());
        adapter = new SongInGenreAdapter();
        adapter.setOnSongClickListener(this);
        adapter.setOnSongMenuListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new SongGenreLoadTask(genre, this).execute();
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
        songPopupFragment.setSongInGenreAdapter(adapter);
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
