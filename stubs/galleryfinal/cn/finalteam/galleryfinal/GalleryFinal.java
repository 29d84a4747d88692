/*
 * Stand-in for the GalleryFinal photo picker (not served here): holds the settings the app starts it with.
 */
package cn.finalteam.galleryfinal;

public class GalleryFinal {
    private static CoreConfig coreConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }
}
