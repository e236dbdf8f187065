/*
 * Shows a saved picture whose file path arrives in the intent and offers share, edit, MyWork and
 * home actions. In init, loadAds picks the ad service from the shared Const.applicationSetting
 * before the views are wired. Each onResume then shows an interstitial through that service when
 * the device is online. Intent extras also say whether the picture is a drawing, which hides the
 * edit button, and which ref_id it came from, which the edit button passes back to
 * ColoringActivity.
 */
package mibetec.coloring.tocaboca;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.services.ApplovinServices;
import mibetec.coloring.tocaboca.util.Const;
import mibetec.coloring.tocaboca.util.Constant;

import hari.bounceview.BounceView;

public class ShareImage extends AppCompatActivity {
    ImageView btn_home, btn_edit, lout_more, btn_my_creation;
    ImageView saved_image;
    RelativeLayout btn_fullscreen;
    ProgressDialog progressDialog;
    String path;
    boolean interstitialCanceled;
    boolean isDrawing = false;
    int ref_id;
    AdmobServices admobServices = null;
    ApplovinServices applovinServices = null;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        init();
    }

    @Override
    protected void onResume() {
        // Cleared on each resume and set in onPause, so it is true only while the screen is
        // paused.
        interstitialCanceled = false;
        callNewInterstitial();
        super.onResume();
    }

    private void callNewInterstitial() {
        cd = new ConnectionDetector(this);
        // An interstitial is requested on each resume, but only when ConnectionDetector reports a
        // connection.
        if (cd.isConnectingToInternet()) {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // Admob is tried first if both services exist, and with ads off or an unknown type neither
        // is created and nothing is shown.
        if (admobServices != null) {
            admobServices.showInterstitialAd(getApplicationContext());
        } else if (applovinServices != null) {
            applovinServices.showInterstitialAd(getApplicationContext());
        }
    }

    private void init() {
        // Runs first in init so the service fields are set before the first onResume calls
        // requestNewInterstitial.
        loadAds();
        path = getIntent().getStringExtra(Constant.imgPath);
        isDrawing = getIntent().getBooleanExtra(Constant.IsDrawing, false);
        // Defaults to 0 when the sender gave no REF_ID, and the edit button forwards it unchanged.
        ref_id = getIntent().getIntExtra(Constant.REF_ID, 0);
        progressDialog = new ProgressDialog(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");

        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> backIntent());
        saved_image = findViewById(R.id.saved_image);
        btn_fullscreen = findViewById(R.id.btn_fullscreen);
        lout_more = findViewById(R.id.lout_more);
        btn_edit = findViewById(R.id.btn_edit);
        btn_my_creation = findViewById(R.id.btn_my_creation);
        btn_home = findViewById(R.id.btn_home);

        BounceView.addAnimTo(lout_more);
        BounceView.addAnimTo(btn_edit);
        BounceView.addAnimTo(btn_my_creation);
        BounceView.addAnimTo(btn_home);
        BounceView.addAnimTo(btn_back);

        if (isDrawing) {
            btn_edit.setVisibility(View.GONE);
        }

        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) leaves the view with no image.
        Bitmap bMap = BitmapFactory.decodeFile(path);
        saved_image.setImageBitmap(bMap);
        setClick();
    }

    private void loadAds() {
        if (Const.applicationSetting != null && Const.applicationSetting.getAd_status().equalsIgnoreCase("on")) {
            switch (Const.applicationSetting.getAd_type()) {
                case "Admob":
                    admobServices = new AdmobServices();
                    LinearLayout linearLayout = findViewById(R.id.linearLayoutShareImageId);
                    admobServices.activity = ShareImage.this;
                    admobServices.loadAds(linearLayout, getApplicationContext());
                    // Unlike HomePage and SelectImage, showBanner is not called here, and the
                    // Applovin service only gets this activity, so this screen's ad calls come
                    // from requestNewInterstitial.
                    break;
                case "Applovin":
                    applovinServices = new ApplovinServices();
                    applovinServices.activity = ShareImage.this;
                    break;
                default:
                    Toast.makeText(ShareImage.this, "Fail to load Ad Type..", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void setClick() {
        saved_image.setOnClickListener(view ->
                Constant.showDisplayCreationDialog(ShareImage.this, isDrawing, path, false, null)
        );

        btn_home.setOnClickListener(view -> backIntent());

        btn_my_creation.setOnClickListener(view -> startActivity(new Intent(ShareImage.this, MyWork.class)));

        lout_more.setOnClickListener(view -> Constant.shareImage(path, ShareImage.this));

        btn_edit.setOnClickListener(view -> {
            // Editing reopens the coloring screen on the saved file's path and the original
            // ref_id.
            Intent intent = new Intent(ShareImage.this, ColoringActivity.class);
            intent.putExtra(Constant.imgPath, path);
            intent.putExtra(Constant.REF_ID, ref_id);
            startActivity(intent);
        });
    }

    public void backIntent() {
        // Returns to the home screen below in the task, closing the screens above it.
        startActivity(new Intent(ShareImage.this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    @Override
    protected void onPause() {
        interstitialCanceled = true;
        super.onPause();
    }
}
