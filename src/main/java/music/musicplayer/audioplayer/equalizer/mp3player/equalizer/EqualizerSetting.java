/*
 * Holds eleven integer band values as a plain data object that Gson converts to and from JSON for
 * saved settings.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.equalizer;

import com.google.gson.annotations.SerializedName;

/**
 * Every band starts at 16, so a fresh object keeps 16 for any band that is never set, and so does
 * one decoded from JSON that lacks that key.
 */
public class EqualizerSetting {

    // serialized names keep the stored JSON format
    @SerializedName("a")
    private int band1 = 16;
    @SerializedName("b")
    private int band2 = 16;
    @SerializedName("c")
    private int band3 = 16;
    @SerializedName("d")
    private int band4 = 16;
    @SerializedName("e")
    private int band5 = 16;
    @SerializedName("f")
    private int band6 = 16;
    @SerializedName("g")
    private int band7 = 16;
    @SerializedName("h")
    private int band8 = 16;
    @SerializedName("i")
    private int band9 = 16;
    /**
     * band10 is not set by the ten-argument constructor, so on that path it stays at 16.
     */
    @SerializedName("j")
    private int band10 = 16;
    @SerializedName("k")
    private int band11 = 16;


    /**
     * Gson also uses this constructor to create instances, which lets the field defaults of 16
     * apply before the JSON values are copied in.
     */
    public EqualizerSetting() {
    }

    /**
     * Takes ten values, for band1 to band9 and then band11; for example new
     * EqualizerSetting(1,2,3,4,5,6,7,8,9,11) leaves band10 at 16.
     */
    public EqualizerSetting(int band1, int band2, int band3, int band4, int band5, int band6, int band7, int band8, int band9, int band11) {
        this.band1 = band1;
        this.band2 = band2;
        this.band3 = band3;
        this.band4 = band4;
        this.band5 = band5;
        this.band6 = band6;
        this.band7 = band7;
        this.band8 = band8;
        this.band9 = band9;
        this.band11 = band11;
    }

    public int getBand9() {
        return band9;
    }

    public int getBand4() {
        return band4;
    }

    public int getBand10() {
        return band10;
    }

    public int getBand1() {
        return band1;

    }

    public int getBand6() {
        return band6;
    }

    public int getBand2() {
        return band2;
    }

    public int getBand11() {
        return band11;
    }

    public int getBand3() {
        return band3;
    }

    public int getBand7() {
        return band7;
    }

    public int getBand5() {
        return band5;
    }

    public int getBand8() {
        return band8;
    }

    public void setBand9(int band9) {
        this.band9 = band9;
    }

    public void setBand4(int band4) {
        this.band4 = band4;
    }

    public void setBand10(int band10) {
        this.band10 = band10;
    }

    public void setBand1(int band1) {
        this.band1 = band1;
    }

    public void setBand6(int band6) {
        this.band6 = band6;
    }

    public void setBand2(int band2) {
        this.band2 = band2;
    }

    public void setBand11(int band11) {
        this.band11 = band11;
    }

    public void setBand3(int band3) {
        this.band3 = band3;
    }

    public void setBand7(int band7) {
        this.band7 = band7;
    }

    public void setBand5(int band5) {
        this.band5 = band5;
    }

    public void setBand8(int band8) {
        this.band8 = band8;
    }

    @Override
    public String toString() {
        // Lists ten values, band1 to band9 and then band11, each followed by " : "; band10 does
        // not appear.
        return band1 + " : " + band2 + " : " + band3 + " : " + band4 + " : " + band5 + " : " + band6 + " : " + band7 + " : " + band8 + " : " + band9 + " : " + band11 + " : ";
    }
}
