/*
 * Immutable value for one genre, sent as a Parcelable. Equality compares id, song count and the
 * null-aware name, and hashCode mixes the same fields. Parcel order is id, name, count.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A genre of the media library. */
public class Genre implements Parcelable {
    private final long id;
    private final String name;
    private final int songCount;

    public Genre(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Genre other = (Genre) o;
        return id == other.id && songCount == other.songCount && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Folds the id to 32 bits by XOR of its halves; a null name adds 0.
        return 31 * (31 * (int) (id ^ (id >>> 32)) + (name != null ? name.hashCode() : 0)) + songCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(songCount);
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        public Genre createFromParcel(Parcel in) {
            // The arguments are read left to right, in the order writeToParcel writes them.
            return new Genre(in.readLong(), in.readString(), in.readInt());
        }

        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
