package libs;

/**
 * a genomic region together with its nucleotide sequence
 */
public class BedDataRegion extends BedData {

	public String sequence;

	/**
	 * The sequence may be longer than start..end when it carries flanking bases, as in
	 * RNAfoldTest.
	 */
	public BedDataRegion(String chrom, int start, int end, String name, String strand, String sequence){
		super(chrom, start, end, name, strand, null);
		this.sequence = sequence;
	}
}
