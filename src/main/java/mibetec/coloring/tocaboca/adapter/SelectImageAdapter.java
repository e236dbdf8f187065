/*
 * Shows Category entries, each with its name and an image loaded from imgUrl through Glide. A tap
 * on a whole row goes to the ClickInterface with the row view, the adapter position at tap time
 * and that entry's imgUrl; a null interface ignores taps. setArray replaces the list and redraws
 * all rows.
 */
package mibetec.coloring.tocaboca.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.model.Category;
import mibetec.coloring.tocaboca.util.Constant;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.MyViewHolder> {
    private Activity context;
    private ClickInterface clickInterface;
    private List<Category> imgList;

    public interface ClickInterface {
        void recItemClick(View view, int position, String imgUrl);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_main;
        TextView textView;

        MyViewHolder(View itemView) {
            super(itemView);
            this.img_main = itemView.findViewById(R.id.img_cat_main);
            this.textView = itemView.findViewById(R.id.tv_main_cat_name);
            itemView.setOnClickListener(this);
        }

        /**
         * The URL is looked up in the current imgList at tap time, so after setArray a tap reports
         * the new list's entry for that position.
         */
        public void onClick(View v) {
            if (SelectImageAdapter.this.clickInterface != null) {
                SelectImageAdapter.this.clickInterface.recItemClick(v, getAdapterPosition(), SelectImageAdapter.this.imgList.get(getAdapterPosition()).imgUrl);
            }
        }
    }

    public SelectImageAdapter(Activity context, List<Category> imgList, ClickInterface clickInterface) {
        this.context = context;
        this.imgList = imgList;
        this.clickInterface = clickInterface;
    }

    public void setArray(List<Category> imgList) {
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_select_image, parent, false));
    }

    /**
     * The name passes through Constant.getCapitalizeString before display. Glide loads the image
     * asynchronously into img_main, replacing any earlier request on a recycled holder.
     */
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(Constant.getCapitalizeString(this.imgList.get(position).name));
        Glide.with(this.context).load(this.imgList.get(position).imgUrl).into(holder.img_main);
    }

    public int getItemCount() {
        return this.imgList.size();
    }
}
