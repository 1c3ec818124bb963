// Stand-in for Ki_Aaaaaaaaaa of com.karate.shotokan, an opaque start-up library (not served, its
// purpose unknown): MainActivity makes one and calls ki_a() when it starts; it does nothing.
package com.karate.shotokan;

import android.app.Activity;

public class Ki_Aaaaaaaaaa {

    public Ki_Aaaaaaaaaa(Activity activity) {
    }

    public void ki_a() {
    }
}
