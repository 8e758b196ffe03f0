/*
 * Opens from an Album passed as a Parcelable extra, shows its name and cover, and hands
 * SongQueryTask, filtered by album id, to the inherited loadSongs. Results come back through
 * onLoadCompleted, which is inherited from SongListActivity. This class only adds that a song
 * whose album tag is edited is dropped from the list. ArtistActivity reuses SongQueryTask with the
 * artist id column.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Album;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongGenreLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongLoadTask;

/**
 * The songs of one album, with its cover. Tapping a song plays the album from that song.
 */
public class AlbumActivity extends SongListActivity implements SongLoadTask.LoadCallback {
    @BindView(R.id.iv_album_art)
    ImageView mAlbumArt;
    @BindView(R.id.tv_album_title)
    TextView tvAlbumTitle;
    @BindView(R.id.iv_blur_bg)
    ImageView ivBlurBg;

    private Album album;

    /**
     * The extra_album key must match what onCreate reads.
     */
    public static void start(Context context, Album album) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("extra_album", album);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album);
        // Expects the extra; without it, album is null and the next line throws.
        album = getIntent().getParcelableExtra("extra_album");
        setTitle(album.getName());
        tvAlbumTitle.setText(album.getName());
        // Both views are cover views of the layout; they keep their placeholder when there is no art.
        mAlbumArt.setImageURI(Uri.parse(album.getCoverUri()));
        // Both views get the same cover uri.
        ivBlurBg.setImageURI(Uri.parse(album.getCoverUri()));
        // this receives the loaded list as the LoadCallback.
        loadSongs(new SongQueryTask(Media.ALBUM_ID, album.getId(), this));
    }

    @Override
    protected void prepareSongPopup(SongPopupFragment songPopupFragment, final SongDetail song) {
        // Keeps the base setup, then sets a tag listener that reacts only to album edits.
        super.prepareSongPopup(songPopupFragment, song);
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
                removeSong(song);
            }
        });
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
            // Keeps music rows whose given column equals the id, with the id bound as an argument;
            // sorted by title, with no row limit.
            return SongGenreLoadTask.loadSongs(this,
                    Media.EXTERNAL_CONTENT_URI, Media._ID, "is_music=1 AND " + column + "=?",
                    new String[]{String.valueOf(id)}, Media.TITLE, Integer.MAX_VALUE);
        }

        @Override
        protected void onPostExecute(List<SongDetail> songs) {
            // Without a callback, nothing is reported.
            if (callback != null) {
                // A null result is reported as an empty list, so the callback never receives null.
                callback.onLoadCompleted(songs == null ? Collections.<SongDetail>emptyList() : songs);
            }
        }
    }
}
