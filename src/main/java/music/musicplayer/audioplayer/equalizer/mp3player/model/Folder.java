/*
 * Immutable value for one folder of songs, sent as a Parcelable. It has no numeric id, so equality
 * and hashCode rest on name, path and song count. The same path with a changed count is a
 * different Folder. Parcel order is name, path, count.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A folder holding songs of the media library. */
public class Folder implements Parcelable {
    private final String name;
    private final String path;
    private final int songCount;

    public Folder(String name, String path, int songCount) {
        this.name = name;
        this.path = path;
        this.songCount = songCount;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getSongCount() {
        return songCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Folder other = (Folder) o;
        return songCount == other.songCount && TextUtils.equals(name, other.name)
                && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // A null name or path counts as 0; the count is added last.
        return 31 * (31 * (name != null ? name.hashCode() : 0) + (path != null ? path.hashCode() : 0))
                + songCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(songCount);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        public Folder createFromParcel(Parcel in) {
            // The reads run left to right in write order, so name comes before path.
            return new Folder(in.readString(), in.readString(), in.readInt());
        }

        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
