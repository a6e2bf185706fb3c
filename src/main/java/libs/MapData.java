package libs;

/**
 * a read mapped to the genome
 */
public class MapData extends BedData {

	/**
	 * Only forwards to BedData; score carries the read's score.
	 */
	public MapData(String chrom, int start, int end, String name, String strand, String line, double score){
		super(chrom, start, end, name, strand, line, score);
	}
}
