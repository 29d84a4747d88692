/*
 * Groups a list of TuanduiCourierlist entries, a list of groupList entries and one TuanduiInfo
 * object, all stored and returned by reference.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Tuanduidata implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ArrayList<TuanduiCourierlist> courier;

    private ArrayList<groupList> group;

    private TuanduiInfo info;

    public ArrayList<TuanduiCourierlist> getCourier()
    {
        return courier;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getCourier; null is accepted.
     */
    public void setCourier(ArrayList<TuanduiCourierlist> courier)
    {
        this.courier = courier;
    }

    public ArrayList<groupList> getGroup()
    {
        return group;
    }

    public void setGroup(ArrayList<groupList> group)
    {
        this.group = group;
    }

    public TuanduiInfo getInfo()
    {
        return info;
    }

    public void setInfo(TuanduiInfo info)
    {
        this.info = info;
    }

}
