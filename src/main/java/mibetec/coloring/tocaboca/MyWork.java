package mibetec.coloring.tocaboca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Gallery of saved colourings: its layout holds the Coloringfragment.
 */
public class MyWork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first so the AppCompat delegate is set up before the layout is
        // inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
    }
}
