package com.evsatro.fragment;

/**
 * The order fields of the older version's user page, as ChaiFenPupwindow fills them from a split
 * order text before it broadcasts "getchaifen".
 */
public class userFragement {
	public static String receivername, receivertel, receiveraddress;
	public static String platformname, platformid;
	public static String order_number, ordercontent, order_noteString;
	public static String price, priceclose;
}
