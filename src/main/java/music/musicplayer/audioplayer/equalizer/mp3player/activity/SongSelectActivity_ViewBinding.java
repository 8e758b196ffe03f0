/*
 * Connects a SongSelectActivity to its layout. The constructor fills the activity's check-all,
 * count and list fields by id. It routes the back, add-to-queue and delete buttons through
 * debounced listeners to finish, onBtnAddToQueueClicked and onBtnDeleteClicked. unbind may run
 * only once: it nulls those fields, detaches the listeners and then lets the base binding clean
 * up.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class SongSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SongSelectActivity target;

    /**
     * Kept so unbind can detach each listener it set.
     */
    private View btnBackView;
    private View btnAddToQueueView;
    private View btnDeleteView;

    public SongSelectActivity_ViewBinding(SongSelectActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Missing or wrongly typed views make these lookups throw, with the field named in the
        // message.
        target.btnCheckAll = Utils.findRequiredViewAsType(source, R.id.btn_check_all, "field 'btnCheckAll'", TextView.class);
        target.barCount = Utils.findRequiredViewAsType(source, R.id.bar_count, "field 'barCount'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.btn_back, "method 'finish'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });

        // The quoted method name only labels the error thrown if the button is absent.
        view = Utils.findRequiredView(source, R.id.btn_add_to_queue, "method 'onBtnAddToQueueClicked'");
        btnAddToQueueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnAddToQueueClicked();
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
        SongSelectActivity target = this.target;
        // target doubles as the bound flag, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCheckAll = null;
        target.barCount = null;
        target.recyclerView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnAddToQueueView.setOnClickListener(null);
        btnAddToQueueView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;

        // The base binding is released last, mirroring the constructor, which set it up first.
        super.unbind();
    }
}
