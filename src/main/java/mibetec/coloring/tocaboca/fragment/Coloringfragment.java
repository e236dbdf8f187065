/*
 * Shows the saved coloring creations in a two-column grid and keeps that grid in step with the
 * files on disk and the stored path-to-ref_id records. onCreateView inflates the layout and init
 * finds the views; onResume then builds a new adapter and reloads both lists each time the
 * fragment returns. A delete click opens a confirm dialog whose confirm button removes the file,
 * then reloads the list and the stored records. An item click opens the creation viewer with this
 * fragment as its callback, and a color click starts ColoringActivity in edit mode.
 * coloringAdapter is only created in setAdapter, so deleteImage and onCreationDialogDismiss rely
 * on onResume having run first.
 */
package mibetec.coloring.tocaboca.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.ColoringActivity;
import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.adapter.ColoringAdapter;
import mibetec.coloring.tocaboca.model.StoreColorModel;
import mibetec.coloring.tocaboca.util.Constant;
import mibetec.coloring.tocaboca.util.CreationDialogInterface;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Grid of saved coloring creations; the file list in strings and the storeColorModel list are kept
 * side by side, and a creation's model is found by its file path.
 */
public class Coloringfragment extends Fragment implements ColoringAdapter.SetClickListener, CreationDialogInterface {


    private List<String> strings;
    private ColoringAdapter coloringAdapter;
    private View view;
    private RecyclerView recyclerView;
    private List<StoreColorModel> storeColorModel = new ArrayList<>();
    private TextView txt_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.coloring_fragment, container, false);
        init();
        return view;
    }

    private void init() {

        // requireNonNull throws at once if the fragment is not attached to an activity, instead of
        // passing null into Constant.
        strings = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        txt_no_data = view.findViewById(R.id.txt_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void setAdapter() {
        // Two columns, so a list of five creations fills three rows with the last one half empty.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Read again on every resume so that creations saved while another screen was open show
        // up.
        strings = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter = new ColoringAdapter(getActivity(), strings);
        recyclerView.setAdapter(coloringAdapter);
        coloringAdapter.setListener(this);


        // The "no data" text is shown only when the list is empty and hidden otherwise; the same
        // check is repeated after each change to the list.
        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

        // Loaded after the adapter is set so OnColorClick looks up ref ids in the records as they
        // are now.
        storeColorModel = Constant.getStoreColorModel(getContext());
    }

    @Override
    public void OnDeleteClick(String path, int position) {
        this.position = position;
        showDeleteDialog(path);
    }

    /**
     * Grid position of the creation last chosen for deletion.
     */
    private int position;

    private void deleteImage(String filePath) {
        File file = new File(filePath);
        // The file is removed before the list is read again, so the new list no longer contains
        // it.
        file.delete();

        // The list is rebuilt from storage rather than dropping one entry by position, so the grid
        // matches what is actually on disk.
        strings = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter.setArray(strings);
        // The deleted file's model is removed by its path, whatever the order of the two lists.
        Constant.removePath(getActivity(), filePath);


        // Read again after removePath so the in-memory records match what was saved.
        storeColorModel = Constant.getStoreColorModel(getContext());

        Log.e("storeColorModel", "" + storeColorModel.size());


        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume; this is also where coloringAdapter is first
        // created.
        setAdapter();

    }

    private void showDeleteDialog(final String filePath) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null parent is passed because the dialog supplies its own window for the view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_photo, null);
        builder.setView(dialogView);
        ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        ImageView btn_right = dialogView.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);

        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the dialog layout's own shape show; getWindow can
        // return null, hence the check.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // The animation style is set on the window attributes before show so it takes effect when
        // the dialog appears.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();

        btn_close.setOnClickListener(v -> alertDialog.dismiss());
        btn_right.setOnClickListener(v -> {

            // The delete runs before dismiss, so the grid is already updated when the dialog
            // closes.
            deleteImage(filePath);
            alertDialog.dismiss();
        });
    }

    //isEdit==true&& path==image path
    @Override
    public void OnColorClick(String path, int position) {
        Intent intent = new Intent(getContext(), ColoringActivity.class);
        intent.putExtra(Constant.imgPath, path);
        intent.putExtra(Constant.IsEdit, true);
        // ref_id is taken from the model stored for path.
        intent.putExtra(Constant.REF_ID, Constant.getRefId(storeColorModel, path));
        startActivity(intent);
    }

    @Override
    public void OnItemClick(String path, int position) {
        // Passing this as the callback makes the viewer call onCreationDialogDismiss when it
        // closes, which brings the grid back in step.
        Constant.showDisplayCreationDialog(getActivity(), false, path, true, this);
    }

    @Override
    public void onCreationDialogDismiss() {
        // The file list is read again first, because the viewer may have removed the file it was
        // showing.
        strings = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter.setArray(strings);
        // Only the records whose files the viewer deleted are dropped.
        storeColorModel.removeIf(model -> !new File(model.image_path).exists());
        // Saved and then read back, so the field holds the stored copy rather than the filtered
        // local list.
        Constant.saveModel(getActivity(), storeColorModel);
        storeColorModel = Constant.getStoreColorModel(getContext());


        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }
}
