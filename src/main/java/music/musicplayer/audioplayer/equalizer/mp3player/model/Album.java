/*
 * Immutable value for one album, passed between screens as a Parcelable. Equality uses all four
 * fields, comparing strings with null-aware TextUtils.equals, and hashCode mixes the same fields.
 * Two albums therefore match only when id, name, artist and song count all agree. writeToParcel
 * and CREATOR must keep the same field order: id, name, artist, count.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** An album of the media library. */
public class Album implements Parcelable {
    private final long id;
    private final String name;
    private final String artist;
    private final int songCount;

    public Album(long id, String name, String artist, int songCount) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Built from the album id alone; no file or row is checked here.
     */
    public String getCoverUri() {
        return "content://media/external/audio/albumart/" + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Album other = (Album) o;
        return id == other.id && songCount == other.songCount
                && TextUtils.equals(name, other.name) && TextUtils.equals(artist, other.artist);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id to an int by XOR of its two halves, then mixes in name, artist and
        // count with factor 31. A null string counts as 0.
        return 31 * (31 * (31 * (int) (id ^ (id >>> 32)) + (name != null ? name.hashCode() : 0))
                + (artist != null ? artist.hashCode() : 0)) + songCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeInt(songCount);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        public Album createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the order writeToParcel
            // writes.
            return new Album(in.readLong(), in.readString(), in.readString(), in.readInt());
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
