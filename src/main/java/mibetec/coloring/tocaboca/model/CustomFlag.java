/*
 * A color-picker flag that shows the selected color as a text code and as a swatch. The
 * constructor lets FlagView set up the given layout and then binds the two inner views; the picker
 * calls onRefresh with each new color.
 */
package mibetec.coloring.tocaboca.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.util.Constant;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

public class CustomFlag extends FlagView {

    // declare inner views of this custom view.
    private LinearLayout alphaTileView;
    private TextView textView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        init();
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        // A "#" is put in front of the envelope's hex code before Constant.getTextString turns it
        // into the label text.
        String colorCode = "#" + colorEnvelope.getHexCode();
        textView.setText(Constant.getTextString(colorCode));
        alphaTileView.setBackgroundColor(colorEnvelope.getColor());
    }


    /**
     * Has to run after the super constructor has set up the layout; before that, findViewById
     * finds neither view.
     */
    public void init() {
        textView = findViewById(R.id.flag_color_code);
        alphaTileView = findViewById(R.id.flag_color_layout);
    }
}
