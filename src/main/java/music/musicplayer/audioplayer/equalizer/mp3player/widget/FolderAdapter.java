/*
 * Shows folders in a RecyclerView. The adapter keeps its own copy of all folders plus the subset a
 * search leaves shown. Each row has a subtitle built from the song count and path, and a more
 * button whose tap goes to the same FolderClickListener as the row tap. filter always rebuilds the
 * subset from the full copy, and positions refer to that subset. Listeners are read when the tap
 * happens.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;

/**
 * Folder rows: name, song count with the path, and an options button. A search query keeps the
 * folders whose name holds it.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * The caller's list is copied, not kept.
     */
    private final List<Folder> folders = new ArrayList<>();
    private final List<Folder> shownFolders = new ArrayList<>();
    private FolderClickListener clickListener;
    private FolderLongClickListener longClickListener;

    public void setClickListener(FolderClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(FolderLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setItems(List<Folder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        resetFilter();
    }

    /**
     * A null or empty query shows every folder.
     */
    public void filter(String query) {
        shownFolders.clear();
        for (Folder folder : folders) {
            // Only the name is searched, not the path, and case is ignored. A folder with a null
            // name matches only the empty query.
            if (TextUtils.isEmpty(query)
                    || (folder.getName() != null && folder.getName().toUpperCase().contains(query.toUpperCase()))) {
                shownFolders.add(folder);
            }
        }
        // The shown list can change arbitrarily, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void resetFilter() {
        filter(null);
    }

    /**
     * This checks the full list, so a search with no hits still returns false.
     */
    public boolean isEmpty() {
        return folders.isEmpty();
    }

    @Override
    public int getItemCount() {
        return shownFolders.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        final Folder folder = shownFolders.get(position);
        holder.title.setText(folder.getName());
        // A count of 1 or less takes the singular label. Example: 12 songs in /sdcard/Music give
        // "12 " + n_songs + " - /sdcard/Music".
        holder.subtitle.setText(String.format(Locale.getDefault(), "%d %s - %s", folder.getSongCount(),
                MainApplication.getInstance().getString(folder.getSongCount() <= 1 ? R.string.one_song : R.string.n_songs),
                folder.getPath()));
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, folder);
        });
        // With no long-click listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> longClickListener != null && longClickListener.onItemLongClick(v, folder));
        // The more button has its own handler, so tapping it calls showFolderOptions, not
        // onItemClick.
        holder.btnMore.setOnClickListener(v -> {
            if (clickListener != null) clickListener.showFolderOptions(v, folder);
        });
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final View btnMore;

        FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            btnMore = itemView.findViewById(R.id.btn_more);
        }
    }

    /**
     * One listener serves both the row tap and the options button.
     */
    public interface FolderClickListener {
        void onItemClick(View view, Folder folder);

        void showFolderOptions(View view, Folder folder);
    }

    public interface FolderLongClickListener {
        boolean onItemLongClick(View view, Folder folder);
    }
}
