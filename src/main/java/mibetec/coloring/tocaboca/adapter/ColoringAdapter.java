/*
 * Lists image files by path, decoding each file into a thumbnail with edit and delete buttons. Row
 * taps, delete taps and edit taps reach one SetClickListener as OnItemClick, OnDeleteClick and
 * OnColorClick, each with the file path and position. Until setListener is called, or if it is
 * given null, taps are ignored. setArray swaps the backing list and redraws every row.
 */
package mibetec.coloring.tocaboca.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.R;

import hari.bounceview.BounceView;

import java.util.List;

public class ColoringAdapter extends RecyclerView.Adapter<ColoringAdapter.Holder> {
    private Context context;
    private SetClickListener clickListener;
    private List<String> stringList;

    public interface SetClickListener {
        void OnColorClick(String path, int position);

        void OnDeleteClick(String path, int position);

        void OnItemClick(String path, int position);
    }

    /**
     * The whole-row listener is set once here, so it reads the position at tap time and takes the
     * path from the current list.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView img_edit;
        ImageView imageView;
        ImageView img_delete;

        Holder(View itemView) {
            super(itemView);
            this.img_edit = itemView.findViewById(R.id.img_edit);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.img_delete = itemView.findViewById(R.id.img_delete);
            itemView.setOnClickListener(view -> {
                if (ColoringAdapter.this.clickListener != null) {
                    ColoringAdapter.this.clickListener.OnItemClick(ColoringAdapter.this.stringList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    public ColoringAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    public void setListener(SetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * notifyDataSetChanged rebinds all visible rows instead of animating individual changes.
     */
    public void setArray(List<String> stringList) {
        this.stringList = stringList;
        notifyDataSetChanged();
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.mycreation_item, parent, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
        // setImageBitmap(null) leaves the thumbnail empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(this.stringList.get(position));
        holder.imageView.setImageBitmap(myBitmap);
        // The delete and edit listeners are replaced on every bind, so a recycled holder does not
        // keep the previous row's handlers.
        holder.img_delete.setOnClickListener(view -> {
            if (ColoringAdapter.this.clickListener != null) {
                ColoringAdapter.this.clickListener.OnDeleteClick(ColoringAdapter.this.stringList.get(position), position);
            }
        });
        holder.img_edit.setOnClickListener(view -> {
            if (ColoringAdapter.this.clickListener != null) {
                ColoringAdapter.this.clickListener.OnColorClick(ColoringAdapter.this.stringList.get(position), position);
            }
        });
        // Adds a bounce animation to both buttons on every bind.
        BounceView.addAnimTo(holder.img_delete);
        BounceView.addAnimTo(holder.img_edit);
    }

    public int getItemCount() {
        return this.stringList.size();
    }
}
