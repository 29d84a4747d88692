package com.evsatro.helperinfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of nearby teams, as getNearTeam answers it.
 */
public class NearTuandui implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<NearList> list;

	public ArrayList<NearList> getList() {
		return list;
	}
}
