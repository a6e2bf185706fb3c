package libs;

/**
 * The fields are static, so one setting holds for every caller in the process.
 */
public class GVars {

	/** file that IO.log writes to; null prints to standard output */
	public static String logFile;
}
