/*
 * into() takes one of three paths. A memory-cache hit under the key is shown at once, and an asset
 * path is decoded synchronously on the calling thread. Anything else shows the optional
 * placeholder, tags the view with the key and decodes on the shared executor before posting back
 * to the main thread. Successful loads go through loaded(), which scales, caches and shows the
 * bitmap; failures fall back to the error image.
 */
package com.lorlabex.giftstore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lorlabex.tools.ThreadUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image into a view: android_asset:// paths from the app's assets, http URLs in the
 * background. Bitmaps stay in a memory cache under their key unless skipped; a failed load shows
 * the error image.
 */
public class GiftImgLoader {

    private static final String ASSET = "android_asset://";
    /**
     * Bounded to 16 MiB by bitmap byte count and shared by all loaders; the least recently used
     * entries are evicted first.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String uri;
    private String key;
    private boolean skipMemoryCache;
    private int width = -1;
    private int height = -1;
    private String placeholder;
    private String error;
    private boolean asDrawable;

    private GiftImgLoader(String uri) {
        this.uri = uri;
        this.key = uri;
    }

    public static GiftImgLoader load(String uri) {
        return new GiftImgLoader(uri);
    }

    /** Caches under this key instead of the URI; a null key keeps the URI. */
    public GiftImgLoader setCustomKey(String key) {
        if (key != null) {
            this.key = key;
        }
        return this;
    }

    public GiftImgLoader skipMemoryCache() {
        this.skipMemoryCache = true;
        return this;
    }

    /** Scales the bitmap to width by height; a side below 1 keeps the image's size. */
    public GiftImgLoader size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public GiftImgLoader placeholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GiftImgLoader error(String error) {
        this.error = error;
        return this;
    }

    /** Shows the image as the view's background instead of an ImageView's image. */
    public GiftImgLoader asDrawable() {
        this.asDrawable = true;
        return this;
    }

    public void into(View view) {
        // The cache holds the bitmap as stored after scaling, so two sizes of one image need
        // different keys, for example through setCustomKey.
        Bitmap cached = skipMemoryCache ? null : memoryCache.get(key);
        if (cached != null) {
            show(view, cached);
        } else if (uri != null && uri.startsWith(ASSET)) {
            loaded(view, decode(view, uri));
        } else {
            if (placeholder != null) {
                show(view, decode(view, placeholder));
            }
            // Records this key as the view's latest request; the posted result is compared against
            // it.
            view.setTag(key);
            ThreadUtil.executor().execute(() -> {
                Bitmap bitmap = decode(view, uri);
                // Views may only be touched on the main thread, so the result is posted there.
                main.post(() -> {
                    // A view that was given another image meanwhile keeps that one.
                    if (key.equals(view.getTag())) {
                        loaded(view, bitmap);
                    }
                });
            });
        }
    }

    private void loaded(View view, Bitmap bitmap) {
        // The error image is decoded here too, is neither scaled nor cached, and nothing is shown
        // when it also fails.
        if (bitmap == null) {
            bitmap = error != null ? decode(view, error) : null;
        } else {
            // Both sides must be positive: width 200 with height 0 leaves the image at its decoded
            // size.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            if (! skipMemoryCache) {
                memoryCache.put(key, bitmap);
            }
        }
        if (bitmap != null) {
            show(view, bitmap);
        }
    }

    private void show(View view, Bitmap bitmap) {
        // A target that is not an ImageView always gets a background drawable, whatever asDrawable
        // says.
        if (asDrawable || ! (view instanceof ImageView)) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        } else {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    private static Bitmap decode(View view, String uri) {
        try {
            InputStream in;
            if (uri.startsWith(ASSET)) {
                in = view.getContext().getAssets().open(uri.substring(ASSET.length()));
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                in = connection.getInputStream();
            }
            // Closes the stream whether decoding succeeds or throws; decodeStream returns null for
            // data it cannot read.
            try (InputStream input = in) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            // Any failure, from a bad URL to a 10-second timeout, becomes null, so the caller
            // falls back to the error image.
            return null;
        }
    }
}
