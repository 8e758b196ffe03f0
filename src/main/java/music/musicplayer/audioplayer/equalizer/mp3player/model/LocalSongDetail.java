/*
 * Holds one local song's metadata: id, album, artist, title, genre, file path, duration and cover.
 * The SerializedName annotations fix the JSON key Gson uses for each field. The Parcelable parts
 * let the object pass through a Parcel, with writeToParcel and the Parcel constructor using the
 * same field order. equals and hashCode draw on the same eight fields, so equal objects hash
 * alike, while compareTo orders songs by title alone, ignoring case.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LocalSongDetail implements Parcelable, Comparable<LocalSongDetail> {
    @SerializedName("album")
    private String album;
    @SerializedName("artist")
    private String artist;
    @SerializedName("cover")
    private String cover;
    /**
     * Kept as a long; this class sets no unit for it.
     */
    @SerializedName("duration")
    private long duration;
    @SerializedName("genre")
    private String genre;
    @SerializedName("id")
    private int id;
    @SerializedName("path")
    private String path;
    @SerializedName("title")
    private String title;

	/**
	 * Parameter order is id, album, artist, title, genre, path, duration, cover, which differs
	 * from both the field order and the Parcel order.
	 */
	public LocalSongDetail(int id, String album, String artist, String title, String genre, String path, long duration, String cover) {
        this.id = id;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.genre = genre;
        this.path = path;
        this.duration = duration;
        this.cover = cover;
    }

    /**
     * Compares id, duration and the six string fields. A null string matches only another null.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            LocalSongDetail localSongDetail = (LocalSongDetail) other;
            if (this.id != localSongDetail.id) {
                return false;
            } else if (this.duration != localSongDetail.duration) {
                return false;
            } else if (!TextUtils.equals(album, localSongDetail.album)) {
                return false;
            } else if (!TextUtils.equals(this.artist, localSongDetail.artist)) {
                return false;
            } else if (!TextUtils.equals(this.title, localSongDetail.title)) {
                return false;
            } else if (!TextUtils.equals(this.cover, localSongDetail.cover)) {
                return false;
            } else if (!TextUtils.equals(this.genre, localSongDetail.genre)) {
                return false;
            } else if (!TextUtils.equals(this.path, localSongDetail.path)) {
                return false;
			} else return true;
		} else return false;
	}

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getCover() {
        return this.cover;
    }

    /**
     * Boxes the long field into a Long.
     */
    public Long getDuration() {
        return this.duration;
    }

    public String getGenre() {
        return this.genre;
    }

    public int getId() {
        return id;
    }

	public String getTitle() {
		return title;
	}

    public String getPath() {
		return this.path;
	}

	public int hashCode() {
        // Folds id, album, artist, title, duration and path with multiplier 31, a null string
        // counting 0; duration is cut to an int by XOR-ing its high 32 bits into its low ones, so
        // a duration of 180000 contributes 180000.
        int result = 31 * (31 * (31 * (31 * (31 * id + (album != null ? album.hashCode() : 0))
                + (this.artist != null ? this.artist.hashCode() : 0))
                + (this.title != null ? this.title.hashCode() : 0)) + (int) (this.duration ^ this.duration >>> 32))
                + (this.path != null ? this.path.hashCode() : 0);
        int cover;
        if (this.cover != null) {
            cover = this.cover.hashCode();
        } else {
            cover = 0;
        }

        int genre;
        if (this.genre != null) {
            genre = this.genre.hashCode();
		} else {
            genre = 0;
        }

		// Cover and genre are folded in last; with id 1, duration 0 and every string null, result
		// is 31^4 = 923521 and the return value is 31^6 = 887503681.
		return 31 * (result * 31 + cover) + genre;
	}


	public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Takes an int, which is widened into the long field.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setId(int id) {
        this.id = id;
    }

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String toString() {
        return "LocalSongDetail{id=" + this.id + ", album=\'" + this.album + '\'' + ", artist=\'" + this.artist + '\'' + ", title=\'" + this.title + '\'' + ", path=\'" + this.path + '\'' + ", duration=\'" + this.duration + '\'' + ", genre=\'" + this.genre + '\'' + ", cover=\'" + this.cover + '\'' + '}';
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, album, artist, title, path, genre, duration, cover; the Parcel constructor must
     * read in exactly this order, or values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.album);
        dest.writeString(this.artist);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeString(this.genre);
        dest.writeLong(this.duration);
        dest.writeString(this.cover);
    }

    /**
     * Orders by title with case ignored, so titles "abc" and "ABC" compare as 0 even when equals
     * is false.
     */
    public int compareTo(LocalSongDetail another) {
        return this.title.compareToIgnoreCase(another.title);
    }

    /**
     * Parcelable factory that builds a song through the protected Parcel constructor and allocates
     * arrays of the given size.
     */
    public static final Creator<LocalSongDetail> CREATOR = new Creator<LocalSongDetail>() {
        public LocalSongDetail createFromParcel(Parcel in) {
            return new LocalSongDetail(in);
        }

        public LocalSongDetail[] newArray(int size) {
            return new LocalSongDetail[size];
        }
    };

	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	protected LocalSongDetail(Parcel in) {
        this.id = in.readInt();
        this.album = in.readString();
        this.artist = in.readString();
        this.title = in.readString();
        this.path = in.readString();
        this.genre = in.readString();
        this.duration = in.readLong();
        this.cover = in.readString();
    }
}
