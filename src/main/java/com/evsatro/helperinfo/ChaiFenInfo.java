package com.evsatro.helperinfo;

import java.io.Serializable;

/**
 * The parts splitOrder finds in a pasted order text: the receiver, the platform it came from (its name
 * and id), the platform's order number, the dishes, the note, the price, and price_close (1 when the
 * price is already paid, 0 when the courier collects it).
 */
public class ChaiFenInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String receiver_name;
	private String receiver_tel;
	private String receiver_address;
	private String platform_name;
	private int platform_id;
	private String order_number;
	private String order_content;
	private String order_note;
	private String price;
	private int price_close;

	public String getReceiver_name() {
		return receiver_name;
	}

	public String getReceiver_tel() {
		return receiver_tel;
	}

	public String getReceiver_address() {
		return receiver_address;
	}

	public String getPlatform_name() {
		return platform_name;
	}

	public int getPlatform_id() {
		return platform_id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getOrder_content() {
		return order_content;
	}

	public String getOrder_note() {
		return order_note;
	}

	public String getPrice() {
		return price;
	}

	public int getPrice_close() {
		return price_close;
	}
}
