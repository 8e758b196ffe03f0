/*
 * Mutable song record built from the media library and passed around in parcels and lists. id and
 * path are fixed after construction, while album, artist and title have setters for tag edits.
 * Equality and hashCode use only id and path, so an edited copy still finds its place in lists and
 * in the PlayerService queue. header() makes a marker row that song lists and setPlaylist tell
 * apart through isHeader.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A song of the media library. Two songs are equal when they are the same library row and file
 * (id and path); the tags may be edited on either copy.
 */
public class SongDetail implements Parcelable {
    private int id;
    private String album;
    private String artist;
    private String title;
    private String path;
    private long duration;

    public SongDetail(int id, String album, String artist, String title, String path, long duration) {
        this.id = id;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Short form with only id and title; the other fields are null or 0, so getPath returns null.
     */
    public SongDetail(int id, String title) {
        this(id, null, null, title, null, 0);
    }

    /**
     * The header row of a song list: id -1.
     */
    public static SongDetail header() {
        return new SongDetail(-1, "-10000");
    }

    public boolean isHeader() {
        // Any song whose id is -1 counts as a header, whatever its title.
        return id == -1;
    }

    public int getId() {
        return id;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /** The media library row of this song. */
    public String getUri() {
        return "content://media/external/audio/media/" + id;
    }

    /**
     * Extends the song URI, so it depends only on the id; PlayerService compares it to tell
     * whether the cover changed.
     */
    public String getCoverUri() {
        return getUri() + "/albumart";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SongDetail other = (SongDetail) o;
        return id == other.id && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; a null path counts as 0.
        return 31 * id + (path != null ? path.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    protected SongDetail(Parcel in) {
        // The arguments are read left to right, in the order writeToParcel writes them.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
    }

    public static final Creator<SongDetail> CREATOR = new Creator<SongDetail>() {
        public SongDetail createFromParcel(Parcel in) {
            return new SongDetail(in);
        }

        public SongDetail[] newArray(int size) {
            return new SongDetail[size];
        }
    };
}
