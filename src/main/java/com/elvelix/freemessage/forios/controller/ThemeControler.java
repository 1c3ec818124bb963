/*
 * Holds the active ThemeModel in a process-wide instance and turns its hex colour strings into
 * ints for views. It also loads theme images with Glide from a folder named by the theme that
 * AppPref stores under BASIC_THEME. setThemeModel must run before any getter that reads the model.
 */
package com.elvelix.freemessage.forios.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.model.ThemeModel;
import com.otherlibrary.tiplibrary.AppPref;

public class ThemeControler {
    /**
     * Created on the first getInstance call and kept afterwards; themeModel is null until
     * setThemeModel runs.
     */
    private static ThemeControler instance;
    private ThemeModel themeModel;

    public static ThemeControler getInstance() {
        if (instance == null)
            instance = new ThemeControler();
        return instance;
    }

    /**
     * The colour and font getters below dereference this model, so they throw if it was never set.
     */
    public void setThemeModel(ThemeModel themeModel) {
        this.themeModel = themeModel;
    }

    public ThemeModel getThemeModel() {
        return themeModel;
    }

    public String getCato() {
        return themeModel.getCato();
    }

    public int getColorBackground() {
        return getColor(themeModel.getBg_app());
    }

    public int getColorNoti() {
        return getColor(themeModel.getColor_noti());
    }

    public String getNameFont() {
        return themeModel.getName_font();
    }

    public int getColorHeader() {
        return getColor(themeModel.getColor_header());
    }

    public int getColorTitleSms() {
        return getColor(themeModel.getColor_title_sms());
    }

    public int getColorContentSms() {
        return getColor(themeModel.getColor_content_sms());
    }

    public int getColorDel() {
        return getColor(themeModel.getColor_del());
    }

    public int getColorIcon() {
        return getColor(themeModel.getColor_icon());
    }

    /**
     * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException on others, so a bad theme string fails here.
     */
    private int getColor(String color) {
        return Color.parseColor(color);
    }

    public int getColorTouch() {
        return Color.parseColor(themeModel.getColor_touch());
    }
    public boolean checkTransparentIcon(){
        // Exact string match: only #00000000 counts, so #00FFFFFF, which is also fully
        // transparent, returns false.
        return themeModel.getColor_icon().equals("#00000000");
    }

    public static void loadImageToImageView(final Context context, final ImageView imageView, final String fileName) {
        // The path is PATH_THEME, the saved theme name, a slash, then fileName; Glide loads it
        // asynchronously into the view.
        Glide.with(context).load(Constant.PATH_THEME + AppPref.getPref(context)
                .getString(Constant.BASIC_THEME, "") + "/" + fileName).into(imageView);
    }

    public static void loadImageToLayout(Context context, final LinearLayout view) {
        // Loads BG_THEME from the same folder as a Bitmap and sets it as the layout background
        // once it is ready; if loading fails, nothing is set.
        Glide.with(context).load(Constant.PATH_THEME + AppPref.getPref(context)
                .getString(Constant.BASIC_THEME, "") + "/" + Constant.BG_THEME)
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = new BitmapDrawable(resource);
                view.setBackground(drawable);
            }
        });
    }
}
