/*
 * Lists the backend's coloring items in a two-column grid and opens the coloring screen for the
 * chosen one. init sets up the toolbar and back button, starts ads from the shared
 * Const.applicationSetting, then fetches the item array. The response builds Category objects into
 * categories and attaches an adapter whose taps store a one-based ref_id and show the image
 * dialog. When the dialog reports coloring, passIntent reads categories at ref_id - 1 and sends
 * that item on, unless the activity has paused since its last resume.
 */
package mibetec.coloring.tocaboca;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.adapter.SelectImageAdapter;
import mibetec.coloring.tocaboca.model.Category;
import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.services.ApplovinServices;
import mibetec.coloring.tocaboca.util.Const;
import mibetec.coloring.tocaboca.util.Constant;
import mibetec.coloring.tocaboca.util.ImageDialogInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectImage extends AppCompatActivity implements ImageDialogInterface {
    RecyclerView recyclerView;
    SelectImageAdapter recMainAdapter;
    /**
     * Starts empty in init and is replaced by the parsed list only when the whole response parses;
     * onDialogColoring and passIntent index it with ref_id - 1.
     */
    List<Category> categories;
    /**
     * One-based position of the last tapped item: tapping position 0 stores 1, and
     * categories.get(0) is then read.
     */
    int ref_id;
    ConnectionDetector cd;
    AdView mAdView;
    ProgressDialog progressDialog;
    AdmobServices admobServices = null;
    ApplovinServices applovinServices = null;
    /**
     * True from onPause until the next onResume.
     */
    boolean interstitialCanceled;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        init();
    }

    private void init() {
        categories = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // support action bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");

        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> backIntent());
        BounceView.addAnimTo(btn_back);

        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 2 puts two items on each row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        loadAds();
        setMainAdapter();
    }

    private void loadAds() {
        // Reads the settings HomePage stored; if they have not arrived yet, this screen starts no
        // ad.
        if (Const.applicationSetting != null && Const.applicationSetting.getAd_status().equalsIgnoreCase("on")) {
            switch (Const.applicationSetting.getAd_type()) {
                case "Admob":
                    admobServices = new AdmobServices();
                    LinearLayout linearLayout = findViewById(R.id.linearLayoutSelectImageId);
                    admobServices.activity = SelectImage.this;
                    admobServices.loadAds(linearLayout, getApplicationContext());
                    admobServices.showBanner();
                    break;
                case "Applovin":
                    applovinServices = new ApplovinServices();
                    applovinServices.activity = SelectImage.this;
                    applovinServices.showApplovinBannerAd(getApplicationContext());
                    break;
                default:
                    Toast.makeText(SelectImage.this, "Fail to load Ad Type..", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public void setMainAdapter() {
        // The path ends with the package name, giving the base path plus
        // "mobile/api/ezcoloring/items/mibetec.coloring.tocaboca".
        String url = Const.backWsPath + "mobile/api/ezcoloring/items/" + getApplicationContext().getPackageName();
        List<Category> item_data = new ArrayList<>();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The queue serves this one request, so its threads end with the answer.
                        requestQueue.stop();
                        try {
                            // Each element needs "id", "itemName" and "itemImageUrl"; a missing
                            // key or wrong type throws JSONException, which skips the rest, so
                            // categories stays empty and no adapter is set.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject itemObject = response.getJSONObject(i);
                                Category category = new Category();
                                category.id = itemObject.getInt("id");
                                category.name = itemObject.getString("itemName");
                                // name, imgName and fill_image all take itemName, so an empty
                                // itemName makes onDialogColoring show the not-available toast.
                                category.imgName = itemObject.getString("itemName");
                                category.fav = 0;
                                category.fill_image = itemObject.getString("itemName");
                                // The relative itemImageUrl is prefixed with Const.fontPath to
                                // form the full image URL.
                                category.imgUrl = Const.fontPath + itemObject.getString("itemImageUrl");
                                item_data.add(category);
                            }
                            categories = item_data;
                            recMainAdapter = new SelectImageAdapter(SelectImage.this, categories, (view, pos, imagePath) -> {
                                // Positions are zero-based, so ref_id is one more, the dialog
                                // receives that value, and later lookups subtract one again.
                                ref_id = pos + 1;
                                Constant.showImageDialog(ref_id, SelectImage.this,
                                        imagePath, SelectImage.this);
                            });
                            recyclerView.setAdapter(recMainAdapter);
                            recMainAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the queue stops, so the grid stays
                        // empty with no message.
                        requestQueue.stop();
                    }
                });
        requestQueue.add(jsArrayRequest);
    }

    /**
     * Back returns to the HomePage below in the task, closing this activity.
     */
    public void backIntent() {
        // With SINGLE_TOP added to CLEAR_TOP, an existing HomePage in the task is reused rather
        // than recreated, so its onCreate, and with it the settings request, does not run again.
        startActivity(new Intent(SelectImage.this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    @Override
    protected void onPause() {
        mInterstitialAd = null;
        interstitialCanceled = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitialCanceled= false;
        callNewInterstitial();
    }

    @Override
    public void onDialogColoring() {
        // ref_id - 1 recovers the tapped position, and an empty fill_image shows img_not_available
        // instead of opening the screen.
        if (TextUtils.isEmpty(categories.get(ref_id - 1).fill_image)) {
            Toast.makeText(this, R.string.img_not_available, Toast.LENGTH_SHORT).show();
        } else {
            // Keeps the coloring screen from opening if the activity has paused since its last
            // resume.
            if (!interstitialCanceled) {
                passIntent(ColoringActivity.class);
            }
        }
    }

    @Override
    public void onDialogDismiss() {
    }

    private void callNewInterstitial() {
        cd = new ConnectionDetector(SelectImage.this);
        cd.isConnectingToInternet();
    }


    public void passIntent(Class name) {
        Intent intent = new Intent(SelectImage.this, name);
        // Four extras describe the item: ref_id, its fill_image as the image path, its server id
        // and its full image URL.
        intent.putExtra(Constant.REF_ID, ref_id);
        intent.putExtra(Constant.imgPath, categories.get(ref_id - 1).fill_image);
        intent.putExtra(Constant.idCategory, categories.get(ref_id - 1).id);
        intent.putExtra(Constant.imgUrl, categories.get(ref_id - 1).imgUrl);
        startActivity(intent);
    }
}
