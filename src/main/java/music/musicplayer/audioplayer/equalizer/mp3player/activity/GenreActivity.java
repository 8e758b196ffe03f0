/*
 * Lists the songs of the Genre passed as extra_genre, loaded by SongGenreLoadTask, with the genre
 * name shown in the layout's album-title view. It swaps in a SongInGenreAdapter through newAdapter
 * and hands that adapter to each song popup, without calling the base popup setup.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongGenreLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInGenreAdapter;

/**
 * The songs of one genre. Tapping a song plays the genre's songs from that song.
 */
public class GenreActivity extends SongListActivity implements SongGenreLoadTask.LoadCallback {
    @BindView(R.id.tv_album_title)
    TextView tvAlbumTitle;

    private Genre genre;

    public static void start(Context context, Genre genre) {
        // The extra_genre key must match what onCreate reads.
        Intent intent = new Intent(context, GenreActivity.class);
        intent.putExtra("extra_genre", genre);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_genre);
        genre = getIntent().getParcelableExtra("extra_genre");
        setTitle(genre.getName());
        tvAlbumTitle.setText(genre.getName());
        loadSongs(new SongGenreLoadTask(genre, this));
    }

    @Override
    protected SongInAlbumAdapter newAdapter() {
        // Returned where a SongInAlbumAdapter is expected; prepareSongPopup casts adapter back to
        // this type.
        return new SongInGenreAdapter();
    }

    /**
     * The base prepareSongPopup is not called, so the setter below is the popup's only setup here;
     * the cast holds as long as adapter comes from newAdapter.
     */
    @Override
    protected void prepareSongPopup(SongPopupFragment songPopupFragment, SongDetail song) {
        // In place of the album adapter: the popup updates the genre list through its own setter.
        songPopupFragment.setSongInGenreAdapter((SongInGenreAdapter) adapter);
    }
}
