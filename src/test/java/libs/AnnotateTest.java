/*
 * Checks annotateBedData twice: on files, where the reference file is rewritten annotated and
 * ordered by score, and on in-memory maps, where names gain "|annotation" suffixes by strand mode
 * and distance range.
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

public class AnnotateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void annotatesFilesInSenseModeAndSortsByScore() throws Exception {
		File ref = tmp.newFile();
		File annot = tmp.newFile();
		Files.write(ref.toPath(), Arrays.asList("chr1\t100\t200\tr1\t5\t+", "chr1\t1000\t1100\tr2\t9\t+", "chr2\t50\t80\tr3\t7\t-"));
		Files.write(annot.toPath(), Arrays.asList("chr1\t150\t160\ta1\t0\t+", "chr1\t120\t130\ta2\t0\t-",
				"chr2\t60\t70\ta3\t0\t-", "chr2\t60\t70\ta4\t0\t+"));
		// With both distances 0 only overlapping same-strand entries count: a1 overlaps r1 and a3
		// overlaps r3, while a2 and a4 lie on the other strand; lines come back in score order 9,
		// 7, 5, printed as doubles.
		BedDataSimple.annotateBedData(ref.getPath(), annot.getPath(), "sense", 0, 0, 2);
		assertEquals(Arrays.asList("chr1\t1000\t1100\tr2\t9.0\t+", "chr2\t50\t80\tr3|a3\t7.0\t-", "chr1\t100\t200\tr1|a1\t5.0\t+"),
				Files.readAllLines(ref.toPath()));
	}

	/** annotates r = chr1:100-200 (+) and s on chr3, which the annotation lacks; returns both names */
	String annotate(String mode, int minDist, int dist2Annot) throws Exception {
		Map<String, List<BedData>> ref = new Hashtable<String, List<BedData>>();
		ref.put("chr1", new ArrayList<BedData>(Arrays.asList(new BedData("chr1", 100, 200, "r", "+", null))));
		ref.put("chr3", new ArrayList<BedData>(Arrays.asList(new BedData("chr3", 100, 200, "s", "+", null))));
		Map<String, List<BedData>> annot = new Hashtable<String, List<BedData>>();
		annot.put("chr1", Arrays.asList(new BedData("chr1", 150, 160, "in", "+", null), new BedData("chr1", 150, 160, "inMinus", "-", null),
				new BedData("chr1", 230, 240, "after30", "+", null), new BedData("chr1", 40, 90, "before10", "-", null),
				new BedData("chr1", 1000, 1100, "far", "+", null)));
		// The reference map is changed in place, so names are read back from ref; chr3 has no
		// annotation entries, so s is expected unchanged.
		BedDataSimple.annotateBedData(tmp.newFile().getPath(), ref, annot, mode, minDist, dist2Annot, 1);
		return ref.get("chr1").get(0).name + " " + ref.get("chr3").get(0).name;
	}

	@Test
	public void modesDistancesAndMissingChromosome() throws Exception {
		assertEquals("r|inMinus s", annotate("antisense", 0, 0));
		assertEquals("r|in|inMinus s", annotate("both", 0, 0));
		assertEquals("r|in|after30 s", annotate("sense", 0, 30));
		// Against r at 100-200, after30 starts 30 bases past its end and before10 ends 10 bases
		// before its start; minDist 1 drops the overlapping in and inMinus, and 29 drops after30
		// below.
		assertEquals("r|after30|before10 s", annotate("both", 1, 30));
		assertEquals("r|before10 s", annotate("both", 1, 29));
	}
}
