/*
 * Immutable value for one artist, sent between screens as a Parcelable. Equality compares id, both
 * counts and the name (null-aware), and hashCode mixes the same four fields. An artist whose album
 * or song count changed is therefore a different Artist. Parcel order is id, name, album count,
 * song count, and CREATOR reads it back the same way.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** An artist of the media library. */
public class Artist implements Parcelable {
    private final long id;
    private final String name;
    private final int albumCount;
    private final int songCount;

    public Artist(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getSongCount() {
        return songCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Artist other = (Artist) o;
        return id == other.id && albumCount == other.albumCount && songCount == other.songCount
                && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // The id is folded from 64 to 32 bits by XOR of its halves; a null name counts as 0, then
        // each count is mixed in with factor 31.
        return 31 * (31 * (31 * (int) (id ^ (id >>> 32)) + (name != null ? name.hashCode() : 0))
                + albumCount) + songCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(albumCount);
        dest.writeInt(songCount);
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        public Artist createFromParcel(Parcel in) {
            // The two readInt calls run left to right, so albumCount is read before songCount, as
            // they were written.
            return new Artist(in.readLong(), in.readString(), in.readInt(), in.readInt());
        }

        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
