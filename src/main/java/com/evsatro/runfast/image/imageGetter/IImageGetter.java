/*
 * Image source that reports asynchronously to an IGetImage, optionally capped by maxSize.
 */
package com.evsatro.runfast.image.imageGetter;

public interface IImageGetter {
    public void getImage(IGetImage iGetImage);
    public void getImage(int maxSize, IGetImage iGetImage);
}
