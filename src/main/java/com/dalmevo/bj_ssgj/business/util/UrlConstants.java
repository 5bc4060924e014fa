/*
 * Builds the bus service endpoint URLs as constants from one server base, which is fixed when the
 * class loads.
 */
package com.dalmevo.bj_ssgj.business.util;

public class UrlConstants {

	// 公交服务器地址：系统属性 ssgj.server 可改，默认为正式地址
	public static final String server_ip=System.getProperty("ssgj.server", "http://203.0.113.10:80");
	
	public static final String url_register=server_ip;
	

	public static final String loaddata=server_ip+"/busQIterface/ssgjQuery?v_mid=10005&v_mid=10005&v_data_status=1" +
			"&v_versionid=0&v_signMsg=YOUR_SIGN_MSG";

	/**
	 * busxx and busgoto end with "?", so callers append their query parameters.
	 */
	public static final String busxx=server_ip+"/busQIterface/basicQuery?";

	public static final String busgoto=server_ip+"/busQIterface/oneBusStation?";


}
