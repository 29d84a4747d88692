package com.velvefen.floatingview;

/**
 * Callbacks receive the magnet view that raised them.
 */
public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);
    void onClick(FloatingMagnetView magnetView);
}
