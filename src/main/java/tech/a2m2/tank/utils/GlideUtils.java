/*
 * Each call starts a Glide load bound to the given context's lifecycle and shows the result in the
 * view when it arrives. The two GlideView overloads differ only in their source and in parameter
 * order.
 */
package tech.a2m2.tank.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide: still images and GIFs from bytes, and images from a URL.
 */
public class GlideUtils {

    public static void GlideView(Context context, byte[] bytes, ImageView imageView) {
        Glide.with(context).load(bytes).into(imageView);
    }

    public static void GlideGif(Context context, byte[] bytes, ImageView imageView) {
        Glide.with(context).asGif().load(bytes).into(imageView);
    }

    public static void GlideView(ImageView imageView, String url, Context context) {
        Glide.with(context).load(url).into(imageView);
    }
}
