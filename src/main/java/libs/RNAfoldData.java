package libs;

import java.util.List;

/**
 * one secondary structure as RNAfold prints it
 */
public class RNAfoldData {

	public String id;
	public String name;
	public String sequence;
	public String structure;
	public double energy;
	public List<MapData> readList;
	/** for each position the index of its partner, -1 when unpaired */
	public int[] pairTable;

	public RNAfoldData(String id, String sequence, String structure, double energy){
		this.id = id;
		this.sequence = sequence;
		this.structure = structure;
		this.energy = energy;
		// Structure must be non-null here.
		recalculate();
	}

	public void setReadList(List<MapData> readList){
		this.readList = readList;
	}

	public void setSequence(String sequence){
		this.sequence = sequence;
	}

	/**
	 * pairTable keeps the old pairs until recalculate is called.
	 */
	public void setStructure(String structure){
		this.structure = structure;
	}

	/**
	 * recomputes the pair table from the structure
	 */
	public void recalculate(){
		// Uses a stack of open '(' positions. Example: "((..))" gives {5,4,-1,-1,1,0}. The
		// structure must be balanced, since a ')' with nothing open makes n negative and throws.
		pairTable = new int[structure.length()];
		int[] open = new int[structure.length()];
		int n = 0;
		for (int i = 0; i < structure.length(); i++){
			pairTable[i] = -1;
			if (structure.charAt(i) == '('){
				open[n++] = i;
			} else if (structure.charAt(i) == ')'){
				int j = open[--n];
				pairTable[i] = j;
				pairTable[j] = i;
			}
		}
	}
}
