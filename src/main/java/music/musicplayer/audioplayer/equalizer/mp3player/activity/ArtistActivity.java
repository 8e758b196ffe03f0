package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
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
import music.musicplayer.audioplayer.equalizer.mp3player.model.Artist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;

/**
 * The songs of one artist. Tapping a song plays the artist's songs from that song.
 */
public class ArtistActivity extends ToolbarActivity implements SongLoadTask.LoadCallback,
        SongInAlbumAdapter.OnSongClickListener, SongInAlbumAdapter.OnSongMenuListener {
    @BindView(R.id.iv_artist_art)
    ImageView mArtistArt;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;
    @BindView(R.id.tv_artist_title)
    TextView tvArtistTitle;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_blur_bg)
    ImageView ivBlurBg;

    private Artist artist;
    private SongInAlbumAdapter adapter;
    private BottomPlayerBar bottomPlayerBar;
    private AsyncTask loadTask;

    public static void start(Context context, Artist artist) {
        Intent intent = new Intent(context, ArtistActivity.class);
        intent.putExtra("extra_artist", artist);
        context.startActivity(intent);
    }

    @Override
    protected int[] getNotificationIds() {
        return AlbumActivity.songListNotificationIds();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_artist);
        bottomPlayerBar = new BottomPlayerBar(this);
        artist = getIntent().getParcelableExtra("extra_artist");
        setTitle(artist.getName());
        tvArtistTitle.setText(artist.getName());
        adapter = new SongInAlbumAdapter();
        adapter.setOnSongClickListener(this);
        adapter.setOnSongMenuListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new AlbumActivity.SongQueryTask(Media.ARTIST_ID, artist.getId(), this).execute();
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
        // An artist has no cover of its own; the cover of its first song stands for it.
        if (!songs.isEmpty()) {
            mArtistArt.setImageURI(Uri.parse(songs.get(0).getCoverUri()));
            ivBlurBg.setImageURI(Uri.parse(songs.get(0).getCoverUri()));
        }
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
    public void onSongMenuClick(View view, final SongDetail song) {
        SongPopupFragment songPopupFragment = AlbumActivity.newSongPopup(song);
        songPopupFragment.setSongInAlbumAdapter(adapter);
        songPopupFragment.setTagChangeListener(new SongPopupFragment.TagChangeListener() {
            @Override
            public void onTitleChanged(boolean isChanged) {
            }

            @Override
            public void onArtistChanged(boolean isChanged) {
                // The song now belongs to another artist.
                adapter.removeSong(song);
                refreshViews();
            }

            @Override
            public void onAlbumChanged(boolean isChanged) {
            }
        });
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
