package music.musicplayer.audioplayer.equalizer.mp3player.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * MaterialDialog whose show() requests the window before the base show() runs.
 */
class ShowWindowDialog extends MaterialDialog {
    ShowWindowDialog(MaterialDialog.Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        //Gets the dialog window
        getWindow();
        //calls show() on the super method
        super.show();
    }
}
