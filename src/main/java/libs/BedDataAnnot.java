package libs;

import java.util.List;

/**
 * the reads annotated to a region
 */
public class BedDataAnnot {

	/** reads on the region's sense strand; null when there are none */
	public List<MapData> annotSense;
}
