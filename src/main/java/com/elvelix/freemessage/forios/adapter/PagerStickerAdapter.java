/*
 * Makes each sticker page on demand and puts its index in the arguments. FragmentPagerAdapter
 * keeps the made fragments in the FragmentManager and reuses them, so getItem is not called again
 * for a page that already exists.
 */
package com.elvelix.freemessage.forios.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvelix.freemessage.forios.fragment.FragmentSticker;

/**
 * The five sticker pages; page i is a FragmentSticker with "POSITION" i.
 */
public class PagerStickerAdapter extends FragmentPagerAdapter {

    public PagerStickerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        return FragmentSticker.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return 5;
    }
}
