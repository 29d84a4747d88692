/*
 * Callback that receives either the list of resulting image paths or a user-facing failure
 * message.
 */
package com.evsatro.runfast.image.imageGetter;

import java.util.List;

public interface IGetImage {
    public void onSuccess(List<String> paths);
    public void onFail(String msg);
}
