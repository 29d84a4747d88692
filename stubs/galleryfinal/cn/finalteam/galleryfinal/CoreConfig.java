/*
 * Stand-in for the GalleryFinal photo picker's core settings (not served here).
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

/**
 * Only the context is read back; the image loader and theme are kept but unused, since no photo
 * grid is drawn.
 */
public class CoreConfig {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
