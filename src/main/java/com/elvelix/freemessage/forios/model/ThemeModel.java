/*
 * Maps a JSON object onto thirteen string fields through Gson, where each @SerializedName gives
 * the exact key read, so renaming a Java field does not change its key. The no-argument
 * constructor lets Gson create an empty instance before filling fields. Any key absent from the
 * JSON leaves its field null. Values are only read back through getters, and nothing here parses
 * or checks the color or font strings.
 */
package com.elvelix.freemessage.forios.model;

import com.google.gson.annotations.SerializedName;

public class ThemeModel {

    /**
     * Keys equal the field names, so these annotations matter only once a field is renamed.
     */
    @SerializedName("cato")
    private String cato;
    @SerializedName("bg_app")
    private String bg_app;
    @SerializedName("color_center")
    private String color_center;
    @SerializedName("color_end")
    private String color_end;
    @SerializedName("color_start")
    private String color_start;
    @SerializedName("color_noti")
    private String color_noti;
    @SerializedName("color_header")
    private String color_header;
    @SerializedName("color_title_sms")
    private String color_title_sms;
    @SerializedName("color_content_sms")
    private String color_content_sms;
    @SerializedName("color_icon")
    private String color_icon;
    @SerializedName("color_del")
    private String color_del;
    @SerializedName("color_touch")
    private String color_touch;
    @SerializedName("name_font")
    private String name_font;

    public ThemeModel() {
    }

    /**
     * Parameters follow declaration order; with thirteen String parameters in a row, a misplaced
     * argument still compiles and lands in the wrong field.
     */
    public ThemeModel(String cato, String bg_app, String color_center, String color_end, String color_start, String color_noti, String color_header, String color_title_sms, String color_content_sms, String color_icon, String color_del, String color_touch, String name_font) {
        this.cato = cato;
        this.bg_app = bg_app;
        this.color_center = color_center;
        this.color_end = color_end;
        this.color_start = color_start;
        this.color_noti = color_noti;
        this.color_header = color_header;
        this.color_title_sms = color_title_sms;
        this.color_content_sms = color_content_sms;
        this.color_icon = color_icon;
        this.color_del = color_del;
        this.color_touch = color_touch;
        this.name_font = name_font;
    }

    public String getBg_app() {
        return bg_app;
    }

    public String getColor_center() {
        return color_center;
    }

    public String getColor_end() {
        return color_end;
    }

    public String getColor_start() {
        return color_start;
    }

    public String getColor_noti() {
        return color_noti;
    }

    public String getColor_header() {
        return color_header;
    }

    public String getColor_title_sms() {
        return color_title_sms;
    }

    public String getColor_content_sms() {
        return color_content_sms;
    }

    public String getColor_icon() {
        return color_icon;
    }

    public String getCato() {
        return cato;
    }

    public String getColor_del() {
        return color_del;
    }

    public String getColor_touch() {
        return color_touch;
    }

    public String getName_font() {
        return name_font;
    }
}
