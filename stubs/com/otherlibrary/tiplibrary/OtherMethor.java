// Stand-in for OtherMethor of the tip library com.otherlibrary.tiplibrary (not served): opens a web
// page, or a new e-mail to an address, in the apps that handle them.
package com.otherlibrary.tiplibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OtherMethor {

    public static void privacyPolicy(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sentEmail(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }
}
