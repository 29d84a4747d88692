package com.evsatro.runfast.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSON

/**
 * A model that goes into a Bundle or an Intent as its JSON text.
 */
abstract class JsonParcelable : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(JSON.toJSONString(this))

    override fun describeContents() = 0
}

/** Reads back a JsonParcelable of type. */
class JsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = JSON.parseObject(source.readString(), type)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
}
