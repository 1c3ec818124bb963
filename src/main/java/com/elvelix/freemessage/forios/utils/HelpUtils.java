/*
 * Static helpers used across screens: bitmap and byte conversion, drawable lookup by name,
 * rewriting phone numbers into international form, confirmation dialogs, SIM and country
 * detection, and date and time text for message lists. Methods take what they need as arguments
 * and keep nothing between calls. The date helpers build a new SimpleDateFormat on every call and
 * format in the device's default time zone.
 */
package com.elvelix.freemessage.forios.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.callback.OnClickNumphone;
import com.elvelix.freemessage.forios.dialog.NotResigterDialogBlur;
import com.elvelix.freemessage.forios.manager.SharePreManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

public class HelpUtils {

    public static String codeCountry;

    public static byte[] bitmapToByte(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and the bytes decode back through
        // byteToBitmap without loss.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static int getImageId(String name, Context context) {
        String packName = context.getPackageName();
        // Yields 0 when the package has no drawable with this name.
        return context.getResources().getIdentifier(name, "drawable", packName);
    }

    /**
     * Only strings of 9 to 13 characters that start with a digit or '+' are rewritten, and any
     * other input comes back unchanged. The length is checked before spaces are removed.
     */
    public static String convertNumberToInternational(String number, Context context) {
        String string = number;
        String codeCountry = SharePreManager.getInstance(context).getCountryCodeWithPlus();
        // Drops the first character of the stored code, so '+44' becomes '44'.
        String codeCountryNoplus = codeCountry.substring(1, codeCountry.length());


        if ((string.length() > 8 && string.length() < 14) && (TextUtils.isDigitsOnly(string.substring(0, 1)) || string.substring(0, 1).equals("+"))) {
            string = string.replace(" ", "");
            // A leading trunk 0 is replaced by the full code: with '+44', '07911123456' becomes
            // '+447911123456'.
            if (string.substring(0, 1).equals("0")) {
                string = codeCountry + string.substring(1, string.length());
            } else if (string.substring(0, codeCountryNoplus.length()).equals(codeCountryNoplus)) {
                string = "+" + string;

            } else if (!string.substring(0, 1).equals("+")) {
                string = codeCountry + string;
            }
        }

        return string;
    }

    public static Bitmap getBitmapToPopup(Context mContext, Bitmap bitmap, int y) {
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        int margin = (int) mContext.getResources().getDimension(R.dimen.margin_popup);

        // Crops a strip that starts at row y, leaves out the margin on both sides, and has a
        // height of bitmap height times popup height divided by screen height. For example, a
        // 1920-row bitmap on a 1920-pixel screen with a 300-pixel popup gives 300 rows. The strip
        // must fit inside the bitmap, or createBitmap throws.
        return Bitmap.createBitmap(bitmap, margin, y, bitmap.getWidth() - 2 * margin, (int) ((bitmap.getHeight() * mContext.getResources().getDimension(R.dimen.height_popup)) / height));
    }

    public static Bitmap getWallpaperBlur(Context context) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
        Drawable wallpaperDrawable = myWallpaperManager.getDrawable();
        // The wallpaper drawable is cast to BitmapDrawable, so a wallpaper of any other drawable
        // type throws ClassCastException here.
        return SoundAndImageUtils.blurImage(context, ((BitmapDrawable) wallpaperDrawable).getBitmap(), 25);
    }

    public static void showDialogNumberExist(Context mContext, String number, OnClickNumphone onClickNumphone) {
        // OK calls onClickYes and No calls onClickNo, and each then dismisses the dialog.
        new android.support.v7.app.AlertDialog.Builder(mContext)
                .setMessage("Verify "+number)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickNumphone.onClickYes();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickNumphone.onClickNo();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    public static void showDialogFree(FragmentManager fragmentManager, String number) {
        NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance(number);
        notResigterDialogBlur.show(fragmentManager, "not");
    }

    public static boolean isSimSupport(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only an absent SIM counts as unsupported, so locked, unknown or not-ready states all
        // return true.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps the SIM's country ISO to a dialling code through the CountryCodes array, reading each
     * entry as code then ISO separated by a comma. For example, an entry '44,GB' yields '44' when
     * the SIM reports 'gb'. Returns an empty string when no entry matches.
     */
    public static String getCountryZipCode(Context context) {
        String CountryID = "";
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] codeAndIso = countryCodes[i].split(",");
            if (codeAndIso[1].trim().equals(CountryID.trim())) {
                CountryZipCode = codeAndIso[0];
                break;
            }
        }
        return CountryZipCode;
    }

    public static Bitmap byteToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String timeAgo(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String timeSms = simpleDateFormat.format(time);
        String timeNow = simpleDateFormat.format(System.currentTimeMillis());


        // substring(2) keeps the '/MM/yyyy' part, so this compares month and year only. Within the
        // same month, a day difference of 0 gives 'Today' and 1 gives 'Yesterday'. Every other
        // case returns the 'dd/MM/yyyy' text.
        if (timeNow.substring(2).equals(timeSms.substring(2))) {
            int i = Integer.parseInt(timeNow.substring(0, 2)) - Integer.parseInt(timeSms.substring(0, 2));
            switch (i) {
                case 0:
                    timeSms = "Today";
                    break;
                case 1:
                    timeSms = "Yesterday";
                    break;
            }
        }


        return timeSms;
    }

    public static String longToHour(long time) {
        // 'hh' is the 12-hour clock and the pattern has no AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");

        return simpleDateFormat.format(time);
    }

    public static boolean longToDate(long time1, long time2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String day1 = simpleDateFormat.format(time1);
        String day2 = simpleDateFormat.format(time2);

        // True when the two times fall on different calendar days in the default time zone.
        if (!day1.equals(day2)) {
            return true;
        }
        return false;
    }
}
