package com.evsatro.helperinfo;

import java.io.Serializable;

/**
 * One team near the merchant: its name, photo path, address, how many merchants and couriers it has,
 * and connected ("0" not yet cooperating or asked, any other value cooperating or asked).
 */
public class NearList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String team_id;
	private String team_name;
	private String photo;
	private String address;
	private String merchant_count;
	private String courier_count;
	private String connected;

	public String getTeam_id() {
		return team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getAddress() {
		return address;
	}

	public String getMerchant_count() {
		return merchant_count;
	}

	public String getCourier_count() {
		return courier_count;
	}

	public String getConnected() {
		return connected;
	}
}
