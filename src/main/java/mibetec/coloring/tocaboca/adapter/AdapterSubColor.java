/*
 * Binds one palette page's colour strings to swatch views and shows the swatch matching
 * ColoringActivity.selected_color at full size. Swatch taps go to one listener shared by all
 * adapters, along with the tapped colour and this adapter's page number.
 */
package mibetec.coloring.tocaboca.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.ColoringActivity;
import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.model.ModelSetColor;

import java.util.List;

/**
 * The swatch row of one palette page; the swatch equal to ColoringActivity.selected_color is
 * drawn full size, the others smaller.
 */
public class AdapterSubColor extends RecyclerView.Adapter<AdapterSubColor.MyViewHolder> {
    /**
     * Static, so setInterface replaces the listener for every adapter at once; the page argument
     * tells it which page a tap came from.
     */
    private static ClickInterface interfaceObj;
    private Context context;
    private List<ModelSetColor> colors;
    private int page;

    public interface ClickInterface {
        void ItemClick(View view, int position, String color, int page);
    }

    public static void setInterface(ClickInterface clickInterface) {
        interfaceObj = clickInterface;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_color;

        MyViewHolder(View itemView) {
            super(itemView);
            this.img_color = itemView.findViewById(R.id.img_color);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the item is being removed or is not yet laid out, so
            // such taps are dropped.
            if (interfaceObj != null && position != RecyclerView.NO_POSITION) {
                interfaceObj.ItemClick(v, position, AdapterSubColor.this.colors.get(position).color, AdapterSubColor.this.page);
            }
        }
    }

    public AdapterSubColor(Context context, List<ModelSetColor> colors, int page) {
        this.context = context;
        this.colors = colors;
        this.page = page;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sub_color, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        String color = this.colors.get(position).color;
        // Color.parseColor throws IllegalArgumentException for a string not in a form such as
        // "#F02640".
        holder.img_color.setBackgroundColor(Color.parseColor(color));
        // The comparison ignores case, so "#f02640" matches "#F02640", and a null selected_color
        // matches nothing. Scale is set only here, so a new selection shows on items bound after
        // it.
        float scale = color.equalsIgnoreCase(ColoringActivity.selected_color) ? 1f : 0.7f;
        holder.img_color.setScaleX(scale);
        holder.img_color.setScaleY(scale);
    }

    public int getItemCount() {
        return this.colors.size();
    }
}
