// Stand-in for the ImageBlur library (image.blur.lib.core.ImageBlur), which is not served here.
// A working replacement: scales the bitmap down by the sampling factor, blurs it with android.renderscript's
// ScriptIntrinsicBlur at the given radius, lays the tint colour over it and shows the result in an ImageView.
package image.blur.lib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

public class ImageBlur {

    private final Context context;

    private Bitmap bitmap;

    private int sampling = 1;

    private int radius = 10;

    private int color = Color.TRANSPARENT;

    private ImageBlur(Context context) {
        this.context = context;
    }

    public static ImageBlur with(Context context) {
        return new ImageBlur(context);
    }

    public ImageBlur bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Configuration configure() {
        return new Configuration();
    }

    /** Blurs the bitmap now. */
    public Result build() {
        int width = Math.max(1, bitmap.getWidth() / sampling);
        int height = Math.max(1, bitmap.getHeight() / sampling);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        canvas.scale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, blurred);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setRadius(radius);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(blurred);
        input.destroy();
        output.destroy();
        blur.destroy();
        renderScript.destroy();

        new Canvas(blurred).drawColor(color);
        return new Result(blurred);
    }

    public class Configuration {

        public Configuration sampling(int sampling) {
            ImageBlur.this.sampling = sampling;
            return this;
        }

        public Configuration radius(int radius) {
            ImageBlur.this.radius = radius;
            return this;
        }

        public Configuration color(int color) {
            ImageBlur.this.color = color;
            return this;
        }

        public ImageBlur apply() {
            return ImageBlur.this;
        }
    }

    public static class Result {

        private final Bitmap bitmap;

        private Result(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void into(ImageView imageView) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
