/*
 * Writes each "tag:message" line to standard output and to the MAIN logger at INFO.
 */
package ralrato.android.maps;

import java.util.logging.Logger;

public class Log {

	private static Logger logger = Logger.getLogger("MAIN");

	public static void message(String tag, String msg) {
		msg = tag + ":" + msg;
		System.out.println(msg);
		logger.info(msg);
	}
}
