/*
 * Opens from an Artist extra, shows its name, and loads the artist's songs through AlbumActivity's
 * SongQueryTask on the ARTIST_ID column. When loading completes, the first song's cover fills both
 * image views. Editing a song's artist tag drops that song from the list.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Artist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongLoadTask;

/**
 * The songs of one artist. Tapping a song plays the artist's songs from that song.
 */
public class ArtistActivity extends SongListActivity implements SongLoadTask.LoadCallback {
    @BindView(R.id.iv_artist_art)
    ImageView mArtistArt;
    @BindView(R.id.tv_artist_title)
    TextView tvArtistTitle;
    @BindView(R.id.iv_blur_bg)
    ImageView ivBlurBg;

    private Artist artist;

    public static void start(Context context, Artist artist) {
        // The extra_artist key must match what onCreate reads.
        Intent intent = new Intent(context, ArtistActivity.class);
        intent.putExtra("extra_artist", artist);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_artist);
        artist = getIntent().getParcelableExtra("extra_artist");
        setTitle(artist.getName());
        tvArtistTitle.setText(artist.getName());
        loadSongs(new AlbumActivity.SongQueryTask(Media.ARTIST_ID, artist.getId(), this));
    }

    @Override
    public void onLoadCompleted(List<SongDetail> songs) {
        // The base fills the list first; the cover is set only afterwards.
        super.onLoadCompleted(songs);
        // An artist has no cover of its own; the cover of its first song stands for it.
        if (!songs.isEmpty()) {
            // Songs are sorted by title, so the cover is that of the alphabetically first song.
            mArtistArt.setImageURI(Uri.parse(songs.get(0).getCoverUri()));
            ivBlurBg.setImageURI(Uri.parse(songs.get(0).getCoverUri()));
        }
    }

    @Override
    protected void prepareSongPopup(SongPopupFragment songPopupFragment, final SongDetail song) {
        // Keeps the base setup, then sets a tag listener that reacts only to artist edits.
        super.prepareSongPopup(songPopupFragment, song);
        songPopupFragment.setTagChangeListener(new SongPopupFragment.TagChangeListener() {
            @Override
            public void onTitleChanged(boolean isChanged) {
            }

            @Override
            public void onArtistChanged(boolean isChanged) {
                // The song now belongs to another artist.
                removeSong(song);
            }

            @Override
            public void onAlbumChanged(boolean isChanged) {
            }
        });
    }
}
