/*
 * Runs the start screen: it requests the app's settings from the backend, asks for storage access
 * if read or write is not yet granted, and wires six image buttons. The settings response goes
 * into the shared static Const.applicationSetting, which SelectImage and ShareImage read to pick
 * an ad provider, and here it also starts a banner. Taps go through one onClick switch that opens
 * SelectImage, MyWork, a share chooser, the privacy page or the rating dialog. Back opens an exit
 * dialog instead of closing the screen.
 */
package mibetec.coloring.tocaboca;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import mibetec.coloring.tocaboca.dto.ApplicationSetting;
import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.services.ApplovinServices;
import mibetec.coloring.tocaboca.util.Const;
import mibetec.coloring.tocaboca.util.Constant;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.Objects;

import org.json.JSONObject;

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned by init from the home layout, and all six use this activity as their click
     * listener.
     */
    ImageView btn_start, btn_fav, btn_mywork, btn_share, btn_privacy, btn_rate;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadAppSetting, because its response handler looks up the
        // ad container in this layout.
        setContentView(R.layout.home_page);

        loadAppSetting();

        // If either permission is missing, one request asks for both, and init runs either way
        // without waiting for the answer.
        if (!checkPermission(getApplicationContext())) {
            requestPermission();
        }
        init();
    }

    /**
     * Returns true only when READ and WRITE external storage are both granted for the given
     * context, so one denied permission gives false.
     */
    public boolean checkPermission(Context context) {
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // Request code 2 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    private void init() {
        btn_start = findViewById(R.id.btn_start);
        btn_fav = findViewById(R.id.btn_fav);
        btn_mywork = findViewById(R.id.btn_mywork);
        btn_share = findViewById(R.id.btn_share);
        btn_privacy = findViewById(R.id.btn_privacy);
        btn_rate = findViewById(R.id.btn_rate);

        setClick(btn_start);
        setClick(btn_fav);
        setClick(btn_mywork);
        setClick(btn_share);
        setClick(btn_rate);
        setClick(btn_privacy);

        // Only the start button runs the play animation, which sets it apart from the other
        // buttons.
        final Animation heartBeatAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play);
        btn_start.startAnimation(heartBeatAnimation);

    }

    private void setClick(View view) {
        view.setOnClickListener(this);
        BounceView.addAnimTo(view);
    }

    @Override
    public void onClick(View view) {
        // btn_fav is registered as a listener but has no case here. A tap on it only plays the
        // bounce animation.
        switch (view.getId()) {
            case R.id.btn_start:
                startActivity(new Intent(HomePage.this, SelectImage.class));
                break;
            case R.id.btn_mywork:
                startActivity(new Intent(HomePage.this, MyWork.class));
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_privacy:
                // Opens the privacy link from string resources in whichever app handles
                // ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));
                break;
            case R.id.btn_rate:
                Constant.showRatingDialog(this);
               break;
        }
    }

    public void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open as its own document task rather
        // than inside this one.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // The package name is appended to the share-link resource. For example, a prefix ending in
        // "id=" plus "mibetec.coloring.tocaboca" gives a full store link.
        String shareBody = getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Xyz");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK)+shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Link!"));
    }


    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);

        View layout = LayoutInflater.from(HomePage.this).inflate(R.layout.dialog_exit, null);
        builder.setView(layout);
        ImageView btn_close = layout.findViewById(R.id.btn_close);
        ImageView btn_right = layout.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);

        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show, and
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();

        // Close only dismisses the dialog, while the right button finishes this activity and every
        // activity below it with the same affinity.
        btn_close.setOnClickListener(view -> alertDialog.dismiss());
        btn_right.setOnClickListener(view -> ActivityCompat.finishAffinity(HomePage.this));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly, so leaving always goes through the exit
        // dialog.
        showExitDialog();
    }

    public void loadAppSetting(){
        // The package name ends the path, so for this app the request goes to the base path plus
        // "mobile/api/common/application/mibetec.coloring.tocaboca".
        String url = Const.backWsPath + "mobile/api/common/application/" + getApplicationContext().getPackageName();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The queue serves this one request, so its threads end with the answer.
                        requestQueue.stop();
                        // The response object is turned back into text and parsed by Gson,
                        // replacing any earlier value in the shared field.
                        Const.applicationSetting = gson.fromJson(String.valueOf(response), ApplicationSetting.class);

                        // Ads start only when ad_status equals "on" ignoring case, and ad_type
                        // must then match "Admob" or "Applovin" exactly, case included, or a toast
                        // reports it.
                        if (Const.applicationSetting != null && Const.applicationSetting.getAd_status().equalsIgnoreCase("on")) {
                            switch (Const.applicationSetting.getAd_type()) {
                                case "Admob":
                                    RelativeLayout relativeLayout = findViewById(R.id.relativeLayoutId);
                                    AdmobServices admobServices = new AdmobServices();
                                    admobServices.activity = HomePage.this;
                                    // The banner is hosted in the home layout's relativeLayoutId
                                    // container, which loadAds receives before showBanner runs.
                                    admobServices.loadAds(relativeLayout, getApplicationContext());
                                    admobServices.showBanner();
                                    break;
                                case "Applovin":
                                    ApplovinServices applovinServices = new ApplovinServices();
                                    applovinServices.activity = HomePage.this;
                                    applovinServices.showApplovinBannerAd(getApplicationContext());
                                    break;
                                default:
                                    Toast.makeText(HomePage.this, "Fail to load Ad Type..", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        // On failure Const.applicationSetting keeps its earlier value, null if
                        // nothing loaded before, and the other screens' null checks then skip ads.
                        Toast.makeText(HomePage.this, "Fail to load App Setting..", Toast.LENGTH_SHORT).show();
                    }
                });
        // Adding the request starts it, and Volley later runs either listener on the main thread,
        // where touching views and showing toasts is allowed.
        requestQueue.add(jsObjRequest);

    }
}
