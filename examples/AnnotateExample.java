import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import libs.BedData;
import libs.BedDataSimple;

/**
 * Annotates examples/reference.bed with the entries of examples/annotation.bed on the same strand
 * that lie within 100 bases, then writes the annotated entries as GFF to target/annotated.gff.
 * The reference is copied to target/annotated.bed first, since annotateBedData rewrites its file.
 */
public class AnnotateExample {

	/**
	 * The last argument 2 is passed through unchanged; target/ must already exist, or Files.copy
	 * throws NoSuchFileException.
	 */
	public static void main(String[] args) throws Exception {
		Path annotated = Path.of("target/annotated.bed");
		Files.copy(Path.of("examples/reference.bed"), annotated, StandardCopyOption.REPLACE_EXISTING);
		BedDataSimple.annotateBedData(annotated.toString(), "examples/annotation.bed", "sense", 0, 100, 2);
		// false means no header line, since annotateBedData rewrites the file starting with data
		// rows.
		Map<String, List<BedData>> result = BedDataSimple.read(annotated.toString(), false);
		BedDataSimple.writeOutBedDataMap2GFF(result, "target/annotated.gff", "annotated");
		System.out.print(Files.readString(Path.of("target/annotated.gff")));
	}
}
