package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Album;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;

/**
 * The songs of one album, with its cover. Tapping a song plays the album from that song.
 */
public class AlbumActivity extends ToolbarActivity implements SongLoadTask.LoadCallback,
        SongInAlbumAdapter.OnSongClickListener, SongInAlbumAdapter.OnSongMenuListener {
    @BindView(R.id.iv_album_art)
    ImageView mAlbumArt;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;
    @BindView(R.id.tv_album_title)
    TextView tvAlbumTitle;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_blur_bg)
    ImageView ivBlurBg;

    private Album album;
    private SongInAlbumAdapter adapter;
    private BottomPlayerBar bottomPlayerBar;
    private AsyncTask loadTask;

    public static void start(Context context, Album album) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("extra_album", album);
        context.startActivity(intent);
    }

    /**
     * The ids the bottom player bar shows, and deleteSong to drop a deleted song from the list.
     * Shared by the album, artist, genre and folder screens.
     */
    static int[] songListNotificationIds() {
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.updateTime,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info,
                PlayerNotificationManager.updateInfo,
                PlayerNotificationManager.deleteSong};
    }

    /**
     * The song popup of the album, artist, genre and folder screens: no queue or playlist removal,
     * and exactly one of the two favorite actions.
     */
    static SongPopupFragment newSongPopup(SongDetail song) {
        SongPopupFragment songPopupFragment = new SongPopupFragment();
        songPopupFragment.setSong(song);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_queue);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        if (SQLHelper.getInstance().isFavoriteSong(song)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);
        }
        return songPopupFragment;
    }

    @Override
    protected int[] getNotificationIds() {
        return songListNotificationIds();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album);
        bottomPlayerBar = new BottomPlayerBar(this);
        album = getIntent().getParcelableExtra("extra_album");
        setTitle(album.getName());
        tvAlbumTitle.setText(album.getName());
        // Both views are cover views of the layout; they keep their placeholder when there is no art.
        mAlbumArt.setImageURI(Uri.parse(album.getCoverUri()));
        ivBlurBg.setImageURI(Uri.parse(album.getCoverUri()));
        adapter = new SongInAlbumAdapter();
        adapter.setOnSongClickListener(this);
        adapter.setOnSongMenuListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new SongQueryTask(Media.ALBUM_ID, album.getId(), this).execute();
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
    public void onSongMenuClick(View view, final SongDetail song) {
        SongPopupFragment songPopupFragment = newSongPopup(song);
        songPopupFragment.setSongInAlbumAdapter(adapter);
        songPopupFragment.setTagChangeListener(new SongPopupFragment.TagChangeListener() {
            @Override
            public void onTitleChanged(boolean isChanged) {
            }

            @Override
            public void onArtistChanged(boolean isChanged) {
            }

            @Override
            public void onAlbumChanged(boolean isChanged) {
                // The song now belongs to another album.
                adapter.removeSong(song);
                refreshViews();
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

    /**
     * Loads the music rows whose column (ALBUM_ID or ARTIST_ID) equals the id, with the local tag
     * overrides laid over them, like SongLoadTask.
     */
    static class SongQueryTask extends AsyncTask<Void, Void, List<SongDetail>> {
        private final String column;
        private final long id;
        private final SongLoadTask.LoadCallback callback;

        SongQueryTask(String column, long id, SongLoadTask.LoadCallback callback) {
            this.column = column;
            this.id = id;
            this.callback = callback;
        }

        @Override
        protected List<SongDetail> doInBackground(Void... params) {
            List<SongDetail> songs = new ArrayList<>();
            HashMap<Integer, LocalSongDetail> localSongMap = new HashMap<>();
            List<LocalSongDetail> localSongs = MainApplication.getLocalSongs();
            if (localSongs != null) {
                for (LocalSongDetail localSong : localSongs) {
                    localSongMap.put(localSong.getId(), localSong);
                }
            }
            Cursor c = null;
            try {
                c = MainApplication.h().query(Media.EXTERNAL_CONTENT_URI,
                        new String[]{Media._ID, Media.ALBUM, Media.ARTIST, Media.TITLE, Media.DATA, Media.DURATION},
                        "is_music=1 AND " + column + "=?",
                        new String[]{String.valueOf(id)},
                        Media.TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c != null) {
                try {
                    while (c.moveToNext() && !isCancelled()) {
                        int songId = c.getInt(c.getColumnIndex(Media._ID));
                        String album = c.getString(c.getColumnIndex(Media.ALBUM));
                        String artist = c.getString(c.getColumnIndex(Media.ARTIST));
                        String title = c.getString(c.getColumnIndex(Media.TITLE));
                        // Locally edited tags take precedence over the MediaStore values
                        LocalSongDetail localSong = localSongMap.get(songId);
                        if (localSong != null) {
                            album = localSong.getAlbum();
                            artist = localSong.getArtist();
                            title = localSong.getTitle();
                        }
                        songs.add(new SongDetail(songId, album, artist, title,
                                c.getString(c.getColumnIndex(Media.DATA)),
                                c.getLong(c.getColumnIndex(Media.DURATION))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }
            return songs;
        }

        @Override
        protected void onPostExecute(List<SongDetail> songs) {
            if (callback != null) {
                callback.onLoadCompleted(songs == null ? Collections.<SongDetail>emptyList() : songs);
            }
        }
    }
}
