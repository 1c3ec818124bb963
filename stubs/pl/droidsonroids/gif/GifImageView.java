// Stand-in for GifImageView of pl.droidsonroids.gif:android-gif-drawable. The served build decodes
// every src and background through its native library, which exists for Android devices only, so
// under Robolectric the view fails to inflate even with a PNG placeholder. This one is a plain
// ImageView: it shows its drawable, a GIF as its first frame, without animation.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
