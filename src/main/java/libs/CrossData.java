package libs;

import java.util.List;

/**
 * annotates the reference entries of one chromosome with the names of the annotation entries
 * that lie within [minDist, dist2Annot] bases of them.
 */
public class CrossData implements Runnable {

	List<BedData> reference;
	List<BedData> annotation;
	String mode;
	int minDist;
	int dist2Annot;

	public CrossData(List<BedData> reference, List<BedData> annotation, String mode){
		this.reference = reference;
		this.annotation = annotation;
		this.mode = mode;
	}

	/**
	 * Appends to r.name in place, once per match and in annotation order, so a second run appends
	 * the same names again.
	 */
	public void run(){
		for (BedData r : reference){
			for (BedData a : annotation){
				// "sense" takes the same strand only, "antisense" the other one, any other mode both
				if ("sense".equals(mode) && !r.strand.equals(a.strand)){
					continue;
				}
				if ("antisense".equals(mode) && r.strand.equals(a.strand)){
					continue;
				}
				// dist stays 0 when the entries overlap, so minDist 1 drops overlaps. Example: r
				// 100-200 with a 230-240 gives 30, and with a 40-90 gives 10.
				int dist = 0;
				if (!BedDataSimple.doOverlap(r, a) && !BedDataSimple.doOverlap(a, r)){
					if (a.start > r.end){
						dist = a.start - r.end;
					} else {
						dist = r.start - a.end;
					}
				}
				if (dist >= minDist && dist <= dist2Annot){
					r.name += "|" + a.name;
				}
			}
		}
	}
}
