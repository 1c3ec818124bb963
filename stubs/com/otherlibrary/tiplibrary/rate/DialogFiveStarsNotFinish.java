// Stand-in for the rating dialog of the tip library com.otherlibrary.tiplibrary (not served): five
// stars to tap. Four or five open the store page of the package given (this app's own when it is
// empty), fewer just close the dialog; the activity stays open either way.
package com.otherlibrary.tiplibrary.rate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFiveStarsNotFinish extends Dialog {

    private final String mPackageName;

    public DialogFiveStarsNotFinish(Context context, String packageName) {
        super(context);
        mPackageName = packageName.isEmpty() ? context.getPackageName() : packageName;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(48, 48, 48, 48);
        TextView title = new TextView(context);
        title.setText("Do you like this app? Rate it");
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        LinearLayout stars = new LinearLayout(context);
        stars.setGravity(Gravity.CENTER);
        for (int i = 0; i < 5; i++) {
            final int rating = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2606");
            star.setTextSize(36);
            star.setTextColor(Color.rgb(0xFF, 0xB3, 0x00));
            star.setPadding(8, 16, 8, 16);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(rating);
                }
            });
            stars.addView(star);
        }
        content.addView(stars);
        setContentView(content);
    }

    private void rate(int rating) {
        dismiss();
        if (rating >= 4) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName)));
            } catch (ActivityNotFoundException e) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + mPackageName)));
            }
        }
    }
}
