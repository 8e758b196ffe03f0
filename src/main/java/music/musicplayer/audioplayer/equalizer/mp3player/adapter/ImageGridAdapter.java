/*
 * Shows a grid of drawable resource IDs, one image per cell. onCreateViewHolder inflates item_grid
 * and the holder looks up its image view once. onBindViewHolder then has Picasso load the resource
 * at that position into the view, and getItemCount reports the list size, so the list passed in is
 * exactly what the grid shows.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.CustomView.SquareImageView;
import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    /**
     * Held by reference, not copied, so the caller's changes to the list appear once the adapter
     * is notified.
     */
    private List<Integer> images;

    public ImageGridAdapter(Context context, List<Integer> images) {
        this.images = images;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Integer image = images.get(position);
        RequestCreator creator = Picasso.get().load(image);
        // Picasso decodes the image scaled to 280 by 540 pixels, and centerCrop then fills that
        // whole box, cropping whichever side overflows instead of shrinking the image to fit.
        creator.resize(280, 540);
        creator.centerCrop();
        creator.into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_grid, parent, false);
        return new ImageViewHolder(root);
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each later bind reuses this reference.
            imageView = itemView.findViewById(R.id.siv);
        }
    }
}
