/*
 * Exercises BedDataSimple's readers, writers, duplicate removal and sorting, plus Sort's file
 * sort, comparing entries through show; each test builds its input in memory or in a temporary
 * file.
 */
package libs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BedDataSimpleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * line is left out, so entries built with a null line still compare equal to those read back
	 * from a file.
	 */
	static String show(BedData b){
		return b.chrom + " " + b.start + " " + b.end + " " + b.name + " " + b.score + " " + b.strand;
	}

	@Test
	public void writeThenReadWithHeaderGivesSameEntries() throws Exception {
		Map<String, List<BedData>> map = new Hashtable<String, List<BedData>>();
		map.put("chr1", new ArrayList<BedData>(Arrays.asList(new BedData("chr1", 5, 10, "a", "+", null, 2.5), new BedData("chr1", 1, 3, "b", "-", null))));
		map.put("chr2", new ArrayList<BedData>(Arrays.asList(new BedData("chr2", 7, 9, "c", "+", null, 1))));
		File f = tmp.newFile();
		BedDataSimple.write(map, f.getPath(), true);
		Map<String, List<BedData>> back = BedDataSimple.read(f.getPath(), true);
		assertEquals(map.keySet(), back.keySet());
		for (String x : map.keySet()){
			assertEquals(map.get(x).size(), back.get(x).size());
			for (int i = 0; i < map.get(x).size(); i++){
				assertEquals(show(map.get(x).get(i)), show(back.get(x).get(i)));
			}
		}
		// The chr1 entry made without a score returns as 0.0 as well; read keeps each file line in
		// line, with the score written as 2.5.
		assertEquals("chr1\t5\t10\ta\t2.5\t+", back.get("chr1").get(0).line);
	}

	@Test
	public void bowtie2BEDSkipsHeaderAndUnmappedAndReadsStrandAndCigar() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList(
				"@HD\tVN:1.0",
				"@SQ\tSN:chr1\tLN:1000",
				"r1\t0\tchr1\t11\t42\t5M2D3M\t*\t0\t0\tACGTACGT\tIIIIIIII",
				"r2\t4\t*\t0\t0\t*\t*\t0\t0\tACGT\tIIII",
				"r3\t16\tchr1\t101\t42\t2S4M100N4M\t*\t0\t0\tACGTACGTAC\tIIIIIIIIII",
				"r4\t0\tchr2\t1\t42\t3M1I2M\t*\t0\t0\tACGTAC\tIIIIII"));
		// r1: position 11 gives start 10, and 5M2D3M spans 5+2+3 = 10, so end 20; r3: flag 16
		// gives strand -, 2S is not counted and 4M100N4M spans 108, so 100-208; r4: 1I is not
		// counted, 3+2 = 5; @ lines and unmapped r2 (flag 4) give no entry.
		Map<String, List<BedData>> map = BedDataSimple.bowtie2BED(f.getPath());
		assertEquals(2, map.size());
		assertEquals(2, map.get("chr1").size());
		assertEquals("chr1 10 20 r1 0.0 +", show(map.get("chr1").get(0)));
		assertEquals("chr1 100 208 r3 0.0 -", show(map.get("chr1").get(1)));
		assertEquals("chr2 0 5 r4 0.0 +", show(map.get("chr2").get(0)));
		assertEquals("r4\t0\tchr2\t1\t42\t3M1I2M\t*\t0\t0\tACGTAC\tIIIIII", map.get("chr2").get(0).line);
	}

	@Test
	public void removeDuplicatesKeepsFirstOfEachLineInOrder(){
		Map<String, List<BedData>> map = new Hashtable<String, List<BedData>>();
		map.put("chr1", new ArrayList<BedData>(Arrays.asList(new BedData("chr1", 1, 2, "a", "+", "x"),
				new BedData("chr1", 1, 2, "b", "+", "y"), new BedData("chr1", 1, 2, "c", "+", "x"),
				new BedData("chr1", 1, 2, "d", "+", "x"), new BedData("chr1", 1, 2, "e", "+", "z"))));
		map.put("chr2", new ArrayList<BedData>(Arrays.asList(new BedData("chr2", 1, 2, "f", "+", "x"))));
		// Duplicates are judged by line within each chromosome list: c and d repeat a's line x and
		// go, while f on chr2 keeps the same line.
		BedDataSimple.removeDuplicates(map);
		List<String> names = new ArrayList<String>();
		for (BedData b : map.get("chr1")){
			names.add(b.name);
		}
		assertEquals(Arrays.asList("a", "b", "e"), names);
		assertEquals(1, map.get("chr2").size());
	}

	@Test
	public void writeOutBedDataMap2GFFWritesOneLinePerEntry() throws Exception {
		Map<String, List<BedData>> map = new Hashtable<String, List<BedData>>();
		map.put("chr1:100-200", new ArrayList<BedData>(Arrays.asList(new BedData("chr1:100-200", 5, 10, "n|a", "-", null))));
		File f = tmp.newFile();
		BedDataSimple.writeOutBedDataMap2GFF(map, f.getPath(), "hairpin");
		// The key's part before ':' becomes the sequence column, the given type the source, start
		// and end are written as stored, and the name becomes the ID.
		assertEquals(Arrays.asList("chr1\t.\thairpin\t5\t10\t.\t-\t.\tID=n|a"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void sorts() throws Exception {
		List<BedData> list = new ArrayList<BedData>(Arrays.asList(new BedData("c", 9, 10, "a", "+", null, 1),
				new BedData("c", 2, 10, "b", "+", null, 3), new BedData("c", 9, 10, "c", "+", null, 3), new BedData("c", 5, 10, "d", "+", null, 2)));
		// By start: b 2, d 5, then a and c both at 9, with a ahead as in the input.
		BedDataSimple.sortSmaller2Bigger(list);
		assertEquals("b d a c", list.get(0).name + " " + list.get(1).name + " " + list.get(2).name + " " + list.get(3).name);
		// Highest score first: b and c tie at 3 and keep their current order, then d 2 and a 1.
		BedDataSimple.sortByScoreDesc(list);
		assertEquals("b c d a", list.get(0).name + " " + list.get(1).name + " " + list.get(2).name + " " + list.get(3).name);

		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList("h\t0", "a\t2", "b\t10", "c\t2.5", "d\t10"));
		// Column 1 is compared as a number, so 10 comes above 2.5; header h stays first and tied b
		// and d keep their order.
		Sort.sortListBigger2Smaller(f.getPath(), 1, true);
		assertEquals(Arrays.asList("h\t0", "b\t10", "d\t10", "c\t2.5", "a\t2"), Files.readAllLines(f.toPath()));
	}
}
