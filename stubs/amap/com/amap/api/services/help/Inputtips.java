/*
 * Stand-in for AMap's input tips (AMap's servers can't be had here: see
 * com.amap.api.services.core.PlaceList): the places whose name or address holds the keyword, in the
 * query's city when it is limited to it. An empty keyword is refused, as a query needs one.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        for (PlaceList.Place place : PlaceList.all()) {
            if ((PlaceList.holds(place.name, keyword) || PlaceList.holds(place.address, keyword))
                    && (!query.cityLimit || PlaceList.inCity(place, query.city))) {
                tips.add(new Tip(place));
            }
        }
        int code = keyword.isEmpty() ? PlaceList.INVALID_QUERY : AMapException.CODE_AMAP_SUCCESS;
        PlaceList.deliver(() -> {
            if (listener != null) {
                listener.onGetInputtips(code == AMapException.CODE_AMAP_SUCCESS ? tips : null, code);
            }
        });
    }
}
