/*
 * Holds one BED-style entry; both constructors fill the fields inherited from BedDataSimple, and
 * the shorter one sets score to 0.
 */
package libs;

public class BedData extends BedDataSimple {

	public BedData(String chrom, int start, int end, String name, String strand, String line){
		this(chrom, start, end, name, strand, line, 0);
	}

	public BedData(String chrom, int start, int end, String name, String strand, String line, double score){
		this.chrom = chrom;
		this.start = start;
		this.end = end;
		this.name = name;
		this.strand = strand;
		this.line = line;
		this.score = score;
	}
}
