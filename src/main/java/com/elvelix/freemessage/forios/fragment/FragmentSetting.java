/*
 * Settings screen that can be swiped away from the left edge, themed from ThemeControler, hosting
 * its pages as child fragments in R.id.layout_fragment. onViewCreated colors the background and
 * header by theme kind, wires the back row to the activity's back handling, and adds
 * SettingChildFragment on a fresh start. changeFragment swaps the child page and sets
 * MainActivity's check flag, which onDestroyView clears; both need a MainActivity host.
 */
package com.elvelix.freemessage.forios.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.fragment.fragmentchild.SettingChildFragment;
import com.otherlibrary.tiplibrary.AppPref;

import me.yokeyword.swipebackfragment.SwipeBackFragment;
import me.yokeyword.swipebackfragment.SwipeBackLayout;

public class FragmentSetting extends SwipeBackFragment {

    @BindView(R.id.llTabContentBack)
    LinearLayout layoutBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.tv_back)
    TextView txtBack;
    private AppPref mAppPref;
    @BindView(R.id.layout_setting)
    LinearLayout layoutSetting;
    @BindView(R.id.txt_message)
    TextView txtSetting;
    @BindView(R.id.tabHome)
    LinearLayout layoutHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        // The returned wrapper, not the inflated view, becomes the fragment's root; the bound
        // fields still point to views inside it.
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mAppPref = AppPref.getPref(getActivity());
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        ThemeControler themeControler = ThemeControler.getInstance();
        // A color theme paints background and header with plain colors, an image theme loads its
        // picture into the settings layout only, and any other kind leaves the layout's own
        // background.
        if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
            layoutSetting.setBackgroundColor(themeControler.getColorBackground());
            layoutHeader.setBackgroundColor(themeControler.getColorHeader());
        } else if (themeControler.getCato().equals(Constant.CATO_IMAGE)) {
            ThemeControler.loadImageToLayout(getContext(), layoutSetting);
        }
        // The empty click listener makes the whole area clickable, so taps are consumed here
        // instead of falling through to views underneath.
        layoutSetting.setSelected(true);
        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        txtSetting.setTextColor(themeControler.getColorTitleSms());
        // The back arrow and its label get the theme icon color only when the theme's icon color
        // string differs from "#00000000"; otherwise their layout colors stay.
        if (!themeControler.getThemeModel().getColor_icon().equals("#00000000")) {
            imgBack.setColorFilter(themeControler.getColorIcon());
            txtBack.setTextColor(themeControler.getColorIcon());
        }
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity's back handling instead of popping this fragment
                // itself.
                getActivity().onBackPressed();
            }
        });
        // The child is added when the view is first created, with no back stack entry; a restored
        // state brings its own child back.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.layout_fragment, new SettingChildFragment())
                    .commit();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void changeFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The same slide pair is used for the enter, exit and pop directions; no back stack entry
        // is added, so the replaced page is removed, not kept.
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        transaction.replace(R.id.layout_fragment, fragment, tag)
                .commit();
        ((MainActivity) getActivity()).setCheck(true);
    }

    /**
     * Swiping the screen away removes it without MainActivity.onBackPressed, so the flag of an
     * open child page is cleared here.
     */
    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).setCheck(false);
        super.onDestroyView();
    }
}
