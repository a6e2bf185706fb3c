package libs;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class IO {

	/**
	 * writes one line with level and message to file, or to standard output when file is null
	 */
	public static void log(String file, int level, String message, boolean append){
		// Level comes first, tab-separated; no timestamp is added.
		String line = level + "\t" + message;
		if (file == null){
			System.out.println(line);
			return;
		}
		try {
			// Opens and closes the file on every call; append false truncates it first.
			BufferedWriter out = new BufferedWriter(new FileWriter(file, append));
			out.write(line + "\n");
			out.close();
		} catch (IOException e) {
			// A failed write is printed and swallowed, never thrown to the caller.
			e.printStackTrace();
		}
	}

	public static void warning(String message){
		System.err.println(message);
	}
}
