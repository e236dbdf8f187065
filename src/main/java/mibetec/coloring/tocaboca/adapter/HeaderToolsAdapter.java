package mibetec.coloring.tocaboca.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.model.ToolsModel;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Toolbar of tools. Items with no image URL use drawable icons with pressed feedback; items with
 * one load the image from that URL and use a plain click.
 */
public class HeaderToolsAdapter extends RecyclerView.Adapter<HeaderToolsAdapter.Holder> {
    private Activity context;
    private SetClickListener clickListener;
    private List<ToolsModel> toolsModels;

    public interface SetClickListener {
        void OnImageClick(int position);

        void OnItemClick(int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView textView;
        ImageButton imageView;

        Holder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textView);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.cell = itemView.findViewById(R.id.cell);
        }
    }

    public HeaderToolsAdapter(Activity context, List<ToolsModel> toolsModels, SetClickListener setClickListener) {
        this.context = context;
        this.toolsModels = toolsModels;
        this.clickListener = setClickListener;
    }

    public void setArray(List<ToolsModel> toolsModels) {
        this.toolsModels = toolsModels;
        notifyDataSetChanged();
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_tools, parent, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        ToolsModel toolsModel = this.toolsModels.get(position);
        // An empty or null strIcon selects the drawable path; this branch returns early so the
        // URL code below runs only for items with an image URL.
        if (TextUtils.isEmpty(toolsModel.strIcon)) {
            if (toolsModel.isSelect) {
                holder.imageView.setImageResource(this.toolsModels.get(position).icon);
            } else {
                holder.imageView.setImageResource(this.toolsModels.get(position).un_select_icon);
            }
            // Show the selected icon while pressed and report the click on release
            holder.imageView.setOnTouchListener((view, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.imageView.setImageResource(HeaderToolsAdapter.this.toolsModels.get(position).icon);
                        break;
                    // On release the icon reverts to un_select_icon whatever isSelect is; the
                    // listener is expected to change the selection and rebind.
                    case MotionEvent.ACTION_UP:
                        holder.imageView.setImageResource(HeaderToolsAdapter.this.toolsModels.get(position).un_select_icon);
                        if (HeaderToolsAdapter.this.clickListener != null) {
                            HeaderToolsAdapter.this.clickListener.OnItemClick(position);
                        }
                        break;
                    // A cancel (a scroll taking over the touch) reverts the icon without a click.
                    case MotionEvent.ACTION_CANCEL:
                        holder.imageView.setImageResource(HeaderToolsAdapter.this.toolsModels.get(position).un_select_icon);
                        break;
                }
                // Returning true consumes every event, so no click listener on this button is ever
                // reached; OnItemClick fires only from here.
                return true;
            });
            return;
        }
        Glide.with(this.context).load(toolsModel.strIcon).into(holder.imageView);
        // A recycled holder may still carry a drawable tool's touch listener, which would consume
        // the taps meant for the click listener below.
        holder.imageView.setOnTouchListener(null);
        // Uses the bind-time position, which can be stale after changes unless setArray or another
        // notify rebinds the rows.
        holder.imageView.setOnClickListener(view -> {
            if (HeaderToolsAdapter.this.clickListener != null) {
                HeaderToolsAdapter.this.clickListener.OnImageClick(position);
            }
        });
    }

    public int getItemCount() {
        return this.toolsModels.size();
    }
}
