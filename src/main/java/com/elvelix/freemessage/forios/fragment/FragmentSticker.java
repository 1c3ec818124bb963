/*
 * Shows one page of sticker images in a five-column grid. newInstance stores the caller's bundle
 * as the fragment's arguments, and onViewCreated reads its "POSITION" int and maps positions 0 to
 * 4 to an asset folder name. LoadImageStickersAssets is started for that folder, and its
 * onComplete callback turns the returned names into an IconAdapter. The host activity must
 * implement OnListenerSticker, because onCreateView casts it and taps on a sticker are handed to
 * it through the adapter.
 */
package com.elvelix.freemessage.forios.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.IconAdapter;
import com.elvelix.freemessage.forios.asynctask.LoadImageStickersAssets;

import java.util.ArrayList;

public class FragmentSticker extends Fragment {
    public static FragmentSticker newInstance (Bundle bundle) {
        FragmentSticker fragment = new FragmentSticker();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Page number taken from the arguments; it chooses which asset folder this page shows.
     */
    private int index;
    private RecyclerView recyclerView;
    private IconAdapter iconAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host does not implement OnListenerSticker. It
        // runs before any loading starts, so the field is set by the time onComplete passes it to
        // the adapter.
        onListenerSticker = (OnListenerSticker) getActivity();
        return inflater.inflate(R.layout.fragment_icon, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();

        initializeViews(view);
    }

    private void getData() {
        // A bundle without "POSITION" falls back to 0, the first folder.
        index = getArguments().getInt("POSITION", 0);
    }

    private void initializeViews(final View view) {
        recyclerView = view.findViewById(R.id.recycler_view_icon);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // A position outside 0 to 4 matches no case, so no loader runs and the grid stays empty.
        switch (index) {
            case 0:
                loadAdapter("sticker_one");
                break;
            case 1:
                loadAdapter("sticker_two");
                break;
            case 2:
                loadAdapter("sticker_three");
                break;
            case 3:
                loadAdapter("sticker_four");
                break;
            case 4:
                loadAdapter("sticker_five");
                break;
        }
    }

    public void loadAdapter(final String nameFolder) {
        // The folder name goes both to the loader and, through the callback, to the adapter, so
        // the adapter gets the same folder its names came from.
        LoadImageStickersAssets loadImageStickersAssets = new LoadImageStickersAssets(getContext(), nameFolder, new LoadImageStickersAssets.OnListenerLoadSticker() {
            @Override
            public void onComplete(ArrayList<String> arrayList) {
                iconAdapter = new IconAdapter(arrayList, nameFolder);
                recyclerView.setAdapter(iconAdapter);
                // The listener is attached after setAdapter, so it is in place before any sticker
                // can be tapped.
                iconAdapter.setOnListenerSticker(onListenerSticker);
            }
        });

        loadImageStickersAssets.execute();
    }

    private OnListenerSticker onListenerSticker;

    /**
     * Receives the name of the tapped sticker image.
     */
    public interface OnListenerSticker {
        void onClickItemSticker(String nameImage);
    }
}
