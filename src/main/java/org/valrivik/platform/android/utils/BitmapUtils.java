/*
 * Supplies a Picasso transformation that redraws an image with rounded corners onto a new ARGB
 * bitmap of the same size.
 */
package org.valrivik.platform.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class BitmapUtils {
    /**
     * @param radius the corner radius in pixels
     * @return a Picasso transformation that rounds the corners of the image
     */
    public static Transformation createRoundedCornerTransformation(final int radius) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The shader paints source pixels only where the rounded rectangle is drawn, so
                // the cut-off corners stay transparent in the output.
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                Canvas canvas = new Canvas(output);
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);

                // Picasso expects a transformation to recycle the source when it returns a
                // different bitmap; the check keeps the source alive if the two are the same.
                if (output != source) {
                    source.recycle();
                }
                return output;
            }

            @Override
            public String key() {
                // The key includes the radius, so images rounded with different radii are cached
                // separately.
                return "rounded_corners(" + radius + ")";
            }
        };
    }
}
