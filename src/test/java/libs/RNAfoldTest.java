/*
 * Runs RNAfold on a FASTA file through the program at stubs/RNAfold and checks how folds are
 * joined to regions, padded by a flank and given their reads; regions without a matching fold or
 * without sense reads are left out.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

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

public class RNAfoldTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsTheProgramAndParsesBothEnergyLayouts() throws Exception {
		File fasta = tmp.newFile();
		Files.write(fasta.toPath(), Arrays.asList(">h#chr1#10#21#+", "ggggaaacccc", ">n#chr1#40#47#+", "AAAAAAA"));
		RNAfold fold = new RNAfold(fasta.getPath(), "stubs/RNAfold", "--noPS");
		Thread t = new Thread(fold);
		t.start();
		// RNAfold is a Runnable; joining the thread before reading rnaFoldList makes sure parsing
		// has finished.
		t.join();
		assertEquals(2, fold.rnaFoldList.size());
		RNAfoldData h = fold.rnaFoldList.get(0);
		// The id is the FASTA header without '>', and the lower-case input sequence is expected
		// back in upper case.
		assertEquals("h#chr1#10#21#+ GGGGAAACCCC ((((...)))) -12.0", h.id + " " + h.sequence + " " + h.structure + " " + h.energy);
		RNAfoldData n = fold.rnaFoldList.get(1);
		assertEquals("n#chr1#40#47#+ AAAAAAA ....... 0.0", n.id + " " + n.sequence + " " + n.structure + " " + n.energy);
	}

	static List<RNAfoldData> foldList(){
		return new ArrayList<RNAfoldData>(Arrays.asList(new RNAfoldData("h#chr1#10#21#+", "GGGGAAACCCC", "((((...))))", -12),
				new RNAfoldData("w#chr1#40#47#+", "AAAAAAA", ".......", 0)));
	}

	@Test
	public void regionsGetFlankedStructureAndReads(){
		BedDataRegion h = new BedDataRegion("chr1", 10, 21, "h", "+", "UUGGGGAAACCCCAA");
		BedDataRegion missing = new BedDataRegion("chr1", 60, 70, "m", "+", "ACGUACGUAC");
		List<MapData> reads = Arrays.asList(new MapData("chr1", 12, 20, "read", "+", null, 1));
		Map<BedDataRegion, List<MapData>> regions = new Hashtable<BedDataRegion, List<MapData>>();
		regions.put(h, reads);
		regions.put(missing, reads);
		// With flank 2 the 11-base fold of h gets two dots on each side to fit its 15-base region,
		// and its pairs shift by 2, so 0-10 becomes 2-12 as the pairTable checks show; m has no
		// fold and is dropped.
		Map<BedDataRegion, RNAfoldData> back = RNAfold.makeBedDataRegion2FoldList(foldList(), regions, 2);
		assertEquals(1, back.size());
		RNAfoldData d = back.get(h);
		assertEquals("h UUGGGGAAACCCCAA ..((((...)))).. ", d.name + " " + d.sequence + " " + d.structure + " ");
		// The region's read list is attached as the same object, not a copy.
		assertSame(reads, d.readList);
		assertEquals(-1, d.pairTable[1]);
		assertEquals(12, d.pairTable[2]);
		assertEquals(2, d.pairTable[12]);
	}

	@Test
	public void annotRegionsWithoutSenseReadsAreSkipped(){
		BedDataRegion h = new BedDataRegion("chr1", 10, 21, "h", "+", "GGGGAAACCCC");
		BedDataRegion w = new BedDataRegion("chr1", 40, 47, "w", "+", "AAAAAAA");
		BedDataAnnot withReads = new BedDataAnnot();
		withReads.annotSense = Arrays.asList(new MapData("chr1", 12, 20, "read", "+", null, 1));
		Map<BedDataRegion, BedDataAnnot> annot = new Hashtable<BedDataRegion, BedDataAnnot>();
		annot.put(h, withReads);
		annot.put(w, new BedDataAnnot());
		// w has a fold but its annotSense is null, so it is skipped; with flank 0 h keeps its
		// structure unchanged.
		Map<BedDataRegion, RNAfoldData> back = RNAfold.makeBedDataRegion2FoldListAnnot(foldList(), annot, 0);
		assertEquals(1, back.size());
		assertFalse(back.containsKey(w));
		assertEquals("((((...))))", back.get(h).structure);
		assertSame(withReads.annotSense, back.get(h).readList);
	}
}
