// Stand-in for SupportBlurDialogFragment of fr.tvbarthel.lib:blurdialogfragment (not served): a
// support DialogFragment that, while its dialog shows, covers the activity with a blurred copy of
// its screen: the decor view drawn into a bitmap shrunk by getDownScaleFactor(), box-blurred with
// getBlurRadius() in plain Java, shown as an ImageView on top of the decor view.
package fr.tvbarthel.lib.blurdialogfragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SupportBlurDialogFragment extends DialogFragment {

    private ImageView mBlurView;

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBlurView != null || getActivity() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        float factor = Math.max(1f, getDownScaleFactor());
        int width = (int) (decor.getWidth() / factor);
        int height = (int) (decor.getHeight() / factor);
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / factor, 1f / factor);
        decor.draw(canvas);
        blur(bitmap, getBlurRadius());
        mBlurView = new ImageView(getActivity());
        mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurView.setImageBitmap(bitmap);
        decor.addView(mBlurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBlurView != null && mBlurView.getParent() != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
        }
        mBlurView = null;
    }

    /**
     * The blur here is a two-pass box blur in plain Java, and no RenderScript option is offered.
     * The library's own blur engine uses a stack blur, or RenderScript when enabled, so the
     * blurred picture can look different from the library's.
     */
    private static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, turned, width, height, radius);
        blurRows(turned, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Averages each row of src (width x height) over 2 * radius + 1 pixels into dst, transposed. */
    private static void blurRows(int[] src, int[] dst, int width, int height, int radius) {
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, src[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                dst[x * height + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                add(sum, src[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, src[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
