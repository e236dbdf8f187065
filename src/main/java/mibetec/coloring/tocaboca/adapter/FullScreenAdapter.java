/*
 * Pages through image files by path, inflating one full-screen page per position and decoding the
 * file into it. Each page view is added to the container and also returned as the page key, which
 * lets isViewFromObject compare by identity and destroyItem remove the view directly.
 */
package mibetec.coloring.tocaboca.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import mibetec.coloring.tocaboca.R;

import java.util.List;

public class FullScreenAdapter extends PagerAdapter {
    Context context;
    /**
     * Reassigned on every instantiateItem, so it refers only to the most recently created page's
     * image.
     */
    ImageView img_full_screen;
    List<String> stringList;

    public FullScreenAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_fullscreen_image, container, false);
        this.img_full_screen = itemView.findViewById(R.id.img_full_screen);
        this.img_full_screen.setImageBitmap(BitmapFactory.decodeFile(this.stringList.get(position)));
        container.addView(itemView);
        return itemView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return this.stringList.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
