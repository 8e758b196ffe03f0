package music.musicplayer.audioplayer.equalizer.mp3player.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

public class ShowWindowDialogBuilder extends MaterialDialog.Builder {
    public ShowWindowDialogBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * Overriding build() makes this builder hand out a ShowWindowDialog, so that class's show() is the
     * one that runs.
     */
    @Override
    public MaterialDialog build() {
        return new ShowWindowDialog(this); //Return custom class instead of MaterialDialog
    }
}
