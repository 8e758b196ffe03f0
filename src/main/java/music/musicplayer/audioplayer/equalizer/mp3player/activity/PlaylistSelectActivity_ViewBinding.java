/*
 * Wires a PlaylistSelectActivity to its layout. The constructor looks up three views by id and
 * stores them in the activity's fields. It then attaches debounced click listeners that send the
 * back and delete buttons to finish and onBtnDeleteClicked. unbind undoes this, and the base
 * binding is set up first and released last.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class PlaylistSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held only until unbind; null afterwards marks the binding as released.
     */
    private PlaylistSelectActivity target;

    private View btnBackView;
    private View btnDeleteView;

    public PlaylistSelectActivity_ViewBinding(PlaylistSelectActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws, naming the quoted field, if the id is missing or the view
        // has another type, so the layout must contain all three views.
        target.btnCheckAll = Utils.findRequiredViewAsType(source, R.id.btn_check_all, "field 'btnCheckAll'", TextView.class);
        target.barCount = Utils.findRequiredViewAsType(source, R.id.bar_count, "field 'barCount'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.btn_back, "method 'finish'");
        btnBackView = view;
        // The debouncing listener drops a click that comes in while an earlier one is still
        // pending, so a double tap runs finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onBtnDeleteClicked'");
        btnDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnDeleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCheckAll = null;
        target.barCount = null;
        target.recyclerView = null;

        // Listeners are detached so the views no longer hold a reference back to the activity
        // after unbind.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;

        super.unbind();
    }
}
