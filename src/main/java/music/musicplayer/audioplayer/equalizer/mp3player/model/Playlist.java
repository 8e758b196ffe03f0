/*
 * Model for every kind of row in the playlists tab, told apart by a type fixed at construction.
 * Only type, id and name take part in equality and hashCode, so two rows holding different songs
 * are still equal. The song lists are mutable and can be replaced through setters. The parcel
 * carries type, id, name and songDetails only; specialDetails and curSpecialItem come back as an
 * empty map and 0.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;

/**
 * A row of the playlist lists: a user playlist (TYPE_PLAYLIST, stored by SQLHelper with its id),
 * or one of the rows the playlists tab shows around them. The special row holds the favorite,
 * recently played and recently added lists under the keys "favorite", "rPlayed" and "rAdded";
 * getCurSpecialItem tells which one it shows (0, 1, 2).
 */
public class Playlist implements Parcelable {
    /**
     * Row kinds; only TYPE_PLAYLIST rows are user playlists, and each kind has an isX test below.
     */
    public static final int TYPE_PLAYLIST = 0;
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_CREATE = 3;
    public static final int TYPE_ADS = 4;

    private final int type;
    /**
     * Zero until setId is called; the parcel constructor restores it.
     */
    private long id;
    private String name;
    /**
     * Starts empty rather than null; the parcel constructor replaces it with the list read back.
     */
    private ArrayList<SongDetail> songDetails = new ArrayList<>();
    private Map<String, ArrayList<SongDetail>> specialDetails = new HashMap<>();
    private int curSpecialItem;

    public Playlist() {
        this(TYPE_PLAYLIST);
    }

    public Playlist(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show in this playlist.
     */
    public ArrayList<SongDetail> getSongDetails() {
        return songDetails;
    }

    public void setSongDetails(ArrayList<SongDetail> songDetails) {
        this.songDetails = songDetails;
    }

    public Map<String, ArrayList<SongDetail>> getSpecialDetails() {
        return specialDetails;
    }

    public void setSpecialDetails(Map<String, ArrayList<SongDetail>> specialDetails) {
        this.specialDetails = specialDetails;
    }

    public int getCurSpecialItem() {
        return curSpecialItem;
    }

    public void setCurSpecialItem(int curSpecialItem) {
        this.curSpecialItem = curSpecialItem;
    }

    /** The favorites list (its row, or the list PlaylistFragment opens): known by its name, which user playlists can't take. */
    public boolean isFavoritePlaylist() {
        // A null name gives false, because equals is called on the resource string.
        return MainApplication.getInstance().getString(R.string.favorite).equals(name);
    }

    public boolean isSpecialPlaylist() {
        return type == TYPE_SPECIAL;
    }

    public boolean isHeader() {
        return type == TYPE_HEADER;
    }

    public boolean isCreatePlaylist() {
        return type == TYPE_CREATE;
    }

    public boolean isAdsPlaylist() {
        return type == TYPE_ADS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Playlist other = (Playlist) o;
        // Songs are left out, so a playlist edited in place still equals its earlier copy.
        return type == other.type && id == other.id && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * type + (int) (id ^ (id >>> 32))) + (name != null ? name.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeString(name);
        // The list is read back with SongDetail.CREATOR in the same position in the parcel.
        dest.writeTypedList(songDetails);
    }

    /**
     * Reads in the order writeToParcel writes. The field initializers have already run, so
     * specialDetails is an empty map.
     */
    protected Playlist(Parcel in) {
        type = in.readInt();
        id = in.readLong();
        name = in.readString();
        songDetails = in.createTypedArrayList(SongDetail.CREATOR);
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
