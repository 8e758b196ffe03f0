/*
 * Builds the rows of the playlists tab on a background thread. It gathers the favorite, recently
 * played and recently added song lists into one map. It then creates three special rows that all
 * hold that map and point at different entries by index. A header row and the saved playlists from
 * SQLHelper follow. The callback receives the rows on the main thread. No cancel check is made, so
 * a cancelled task still runs every query.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * Loads the rows of the playlists tab: the three special rows (favorites, recently played,
 * recently added), which share one map of those lists and differ by getCurSpecialItem, then the
 * header row that creates playlists, then the saved playlists with their songs.
 */
public class PlaylistLoadTask extends AsyncTask<Void, Void, List<Playlist>> {
    /**
     * Caps the recently added list at the 50 newest rows.
     */
    private static final int RECENTLY_ADDED_LIMIT = 50;
    private final LoadCallback callback;

    public PlaylistLoadTask(final LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Playlist> doInBackground(final Void... params) {
        final List<Playlist> playlists = new ArrayList<>();
        final Map<String, ArrayList<SongDetail>> specialDetails = new HashMap<>();
        // All three lists are loaded before any row is built, so one slow query delays the whole
        // tab.
        specialDetails.put("favorite", SQLHelper.getInstance().getFavoriteSongs());
        specialDetails.put("rPlayed", SQLHelper.getInstance().getRecentlyPlayedSongs());
        // The newest music rows of the media library by DATE_ADDED, with the local tag overrides.
        specialDetails.put("rAdded", SongGenreLoadTask.loadSongs(this, Media.EXTERNAL_CONTENT_URI, Media._ID,
            "is_music=1", null, Media.DATE_ADDED + " DESC", RECENTLY_ADDED_LIMIT));
        // keys, names and the index i line up. Index i is stored as the special row's current
        // item, so the order favorite, recently played, recently added must match in all three
        // places.
        final String[] keys = {"favorite", "rPlayed", "rAdded"};
        final int[] names = {R.string.favorite, R.string.recently_played, R.string.recently_added};
        for (int i = 0; i < keys.length; i++) {
            Playlist special = new Playlist(Playlist.TYPE_SPECIAL);
            special.setName(MainApplication.getAppContext().getString(names[i]));
            // All three rows hold the same map object, not copies.
            special.setSpecialDetails(specialDetails);
            special.setCurSpecialItem(i);
            // The row's song list is the map's list itself, so updates to one show in the other.
            special.setSongDetails(specialDetails.get(keys[i]));
            playlists.add(special);
        }
        // The resulting order is the three special rows at 0 to 2, the header at 3, and the saved
        // playlists from 4 on.
        playlists.add(new Playlist(Playlist.TYPE_HEADER));
        playlists.addAll(SQLHelper.getInstance().getPlaylists());
        return playlists;
    }

    @Override
    protected void onPostExecute(final List<Playlist> playlists) {
        if (callback != null) {
            // doInBackground never returns null here, so the guard only keeps the callback's
            // argument non-null.
            callback.onLoadCompleted(playlists == null ? Collections.emptyList() : playlists);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<Playlist> playlists);
    }
}
