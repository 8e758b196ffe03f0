package music.musicplayer.audioplayer.equalizer.mp3player.widget;

/**
 * The songs of one genre. Its rows and listeners are those of SongInAlbumAdapter; the own type lets
 * SongPopupFragment tell the genre list apart.
 */
public class SongInGenreAdapter extends SongInAlbumAdapter {
}
