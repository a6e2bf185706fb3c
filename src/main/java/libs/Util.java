package libs;

public class Util {

	/**
	 * returns a String of n times c
	 */
	public static String getCharString(int n, char c){
		// n <= 0 gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++){
			sb.append(c);
		}
		return sb.toString();
	}
}
