/*
 * Shows each ModelColor as one row: its name plus nine swatch images tinted with the palette's
 * colors. The view holder listens for taps on the whole row and forwards them, with the row's
 * adapter position, to the ClickInterface passed to the constructor; a null listener makes taps do
 * nothing. The adapter keeps the given list reference, so the rows and the item count follow that
 * list.
 */
package mibetec.coloring.tocaboca.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.model.ModelColor;
import mibetec.coloring.tocaboca.model.ModelSetColor;

import java.util.List;

public class AdapterDialog extends RecyclerView.Adapter<AdapterDialog.MyViewHolder> {
    private ClickInterface interfaceObj;
    private Context context;
    private List<ModelColor> colors;

    /**
     * Callback for a tapped row; the position is read at tap time through getAdapterPosition
     * rather than stored at bind time.
     */
    public interface ClickInterface {
        void recItemClick(View view, int position);
    }

    /**
     * Looks up the nine swatch views and the name label once per inflated row, so binding only
     * sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView color1;
        ImageView color2;
        ImageView color3;
        ImageView color4;
        ImageView color5;
        ImageView color6;
        ImageView color7;
        ImageView color8;
        ImageView color9;
        TextView dialog_tv_name;

        MyViewHolder(View itemView) {
            super(itemView);
            this.color1 = itemView.findViewById(R.id.color1);
            this.color2 = itemView.findViewById(R.id.color2);
            this.color3 = itemView.findViewById(R.id.color3);
            this.color4 = itemView.findViewById(R.id.color4);
            this.color5 = itemView.findViewById(R.id.color5);
            this.color6 = itemView.findViewById(R.id.color6);
            this.color7 = itemView.findViewById(R.id.color7);
            this.color8 = itemView.findViewById(R.id.color8);
            this.color9 = itemView.findViewById(R.id.color9);
            this.dialog_tv_name = itemView.findViewById(R.id.dialog_tv_name);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            if (AdapterDialog.this.interfaceObj != null) {
                AdapterDialog.this.interfaceObj.recItemClick(v, getAdapterPosition());
            }
        }
    }

    public AdapterDialog(Context context, List<ModelColor> colors, ClickInterface interfaceObj) {
        this.context = context;
        this.colors = colors;
        this.interfaceObj = interfaceObj;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_dialog_color, parent, false));
    }

    /**
     * Each palette needs at least nine ModelSetColor entries. Indexes 0 to 8 map in order to
     * swatches color1 to color9, a shorter list throws IndexOutOfBoundsException, and entries past
     * the ninth are not shown.
     */
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.dialog_tv_name.setText(this.colors.get(position).name);
        List<ModelSetColor> list = this.colors.get(position).getSetColors();
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // for unrecognized text; the parsed color is applied as a color filter over the swatch
        // image.
        holder.color1.setColorFilter(Color.parseColor(list.get(0).color));
        holder.color2.setColorFilter(Color.parseColor(list.get(1).color));
        holder.color3.setColorFilter(Color.parseColor(list.get(2).color));
        holder.color4.setColorFilter(Color.parseColor(list.get(3).color));
        holder.color5.setColorFilter(Color.parseColor(list.get(4).color));
        holder.color6.setColorFilter(Color.parseColor(list.get(5).color));
        holder.color7.setColorFilter(Color.parseColor(list.get(6).color));
        holder.color8.setColorFilter(Color.parseColor(list.get(7).color));
        holder.color9.setColorFilter(Color.parseColor(list.get(8).color));
    }

    public int getItemCount() {
        return this.colors.size();
    }
}
