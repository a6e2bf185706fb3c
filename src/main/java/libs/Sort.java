package libs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sort {

	/**
	 * sorts the lines of a tab-separated file by the number in column (0-based), biggest first.
	 * Ties keep their order; with skipFirstLine the first line stays on top.
	 */
	public static void sortListBigger2Smaller(String file, final int column, boolean skipFirstLine){
		// The whole file is held in memory and then overwritten in place.
		List<String> lines = new ArrayList<String>();
		String header = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			if (skipFirstLine){
				header = in.readLine();
			}
			while ((line = in.readLine()) != null){
				lines.add(line);
			}
			in.close();

			Comparator<String> comp = new Comparator<String>(){

				@Override
				public int compare(String x, String y){
					// y before x gives descending order. Numbers compare numerically, so "10"
					// beats "2.5". A non-numeric or missing column throws an unchecked exception
					// that is not caught here.
					return Double.compare(Double.parseDouble(y.split("\t")[column]), Double.parseDouble(x.split("\t")[column]));
				}
			};
			// Collections.sort is stable, so equal values keep file order.
			Collections.sort(lines, comp);

			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			if (header != null){
				out.write(header + "\n");
			}
			for (String x : lines){
				out.write(x + "\n");
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
