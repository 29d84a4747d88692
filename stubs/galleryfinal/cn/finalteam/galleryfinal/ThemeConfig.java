/*
 * Stand-in for the GalleryFinal photo picker's theme (not served here): keeps the colours it is given.
 */
package cn.finalteam.galleryfinal;

/**
 * The colours are kept but nothing reads them: there are no getters, and the picker screen is the
 * system's own.
 */
public class ThemeConfig {
    private final int checkSelectedColor;
    private final int titleBarBgColor;
    private final int fabNornalColor;

    private ThemeConfig(Builder builder) {
        checkSelectedColor = builder.checkSelectedColor;
        titleBarBgColor = builder.titleBarBgColor;
        fabNornalColor = builder.fabNornalColor;
    }

    public static class Builder {
        private int checkSelectedColor;
        private int titleBarBgColor;
        private int fabNornalColor;

        public Builder setCheckSelectedColor(int color) {
            checkSelectedColor = color;
            return this;
        }

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            fabNornalColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
