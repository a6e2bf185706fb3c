/*
 * Runs an RNA folding program on a FASTA file, parses its text output into RNAfoldData records,
 * and attaches those records to genomic regions. As a Runnable it sets rnaFoldList only when run
 * returns, so readers must wait for the thread to finish. The mapping methods match regions by the
 * key name#chrom#start#end#strand, so the FASTA headers given to the program must be built the
 * same way.
 */
package libs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RNAfold implements Runnable{

	List<RNAfoldData> rnaFoldList;
	String file;
	String program;
	String paramterString;

	public RNAfold(String file, String program, String paramterString){

		this.file = file;
		this.paramterString = paramterString;
		this.program = program;
	}

	public void run(){
		List<String> stringList = runRNAfold(file, paramterString, program);
		rnaFoldList = parseRNAfoldOutput(stringList);
	}






	/**
	 * parses the output of RNAFold
	**/
	static List<RNAfoldData> parseRNAfoldOutput(List<String> rnaFoldOut){
		
		List<RNAfoldData> rnaFoldList = new ArrayList<RNAfoldData>();
		// Output is read as three-line records: an id line with '>', the sequence, and the
		// structure followed by its energy; i advances twice inside the body, so the line count
		// must be a multiple of three.
		for (int i = 0; i < rnaFoldOut.size(); i++){
			String id = rnaFoldOut.get(i).replace(">", "");
			String foldedSeq = rnaFoldOut.get(++i).trim();
			String[] structure = rnaFoldOut.get(++i).trim().split("\\s+");
			
			double energy = 0;
			try{
				if (structure.length > 1){
					// E.g. "((..)) (-3.40)" splits into two tokens and yields -3.40, while "((..))
					// ( -3.40)" splits into three and the number is token 2; with no second token
					// or on a parse failure the energy stays 0.
					if (structure[1].equals("(")){//the "negative" sign can be in front of the number or seperate.
						energy = Double.parseDouble(structure[2].replace("(", "").replace(")", "").trim());
					} else {
						energy = Double.parseDouble(structure[1].replace("(", "").replace(")", "").trim());
					}
				}
			} catch (NumberFormatException nfe){
				nfe.printStackTrace();
				IO.warning(id + "\n" + foldedSeq + "\n"+rnaFoldOut.get(i));
				IO.log(GVars.logFile, 3, "Number Format Exception in RNAFold.parseRNAfoldOutput for " + id, true);
			}
			rnaFoldList.add(new RNAfoldData(id, foldedSeq, structure[0], energy));
		}
		return rnaFoldList;
	}





	/**
	* function that actually runs RNA fold analysis
	**/
	public static List<String> runRNAfold(String tempfile, String parameters, String progpath)
	{
		List<String> ll = new ArrayList<String>();
		String[] comand = null;
		String winCom = null;
		if (System.getProperty("os.name").startsWith("Win"))
			winCom = progpath;
		else
		{
			List<String> cmd = new ArrayList<String>();
			cmd.add(progpath);
			if (parameters != null)
			{
				// Parameters are split on whitespace and empty tokens are dropped, so null or
				// blank parameters run the program without arguments.
				for (String p : parameters.trim().split("\\s+"))
				{
					if (!p.isEmpty())
						cmd.add(p);
				}
			}
			comand = cmd.toArray(new String[cmd.size()]);
		}
		try
		{
			Runtime rt = Runtime.getRuntime();
			Process proc = null;
			// On Windows only the program path runs and parameters are ignored; input goes in two
			// lines at a time and exactly three output lines are read back per pair, so the file
			// must alternate header and single-line sequence.
			if (System.getProperty("os.name").startsWith("Win"))
			{
				proc = rt.exec(new String[]{winCom});
				OutputStream ostr = proc.getOutputStream();
				BufferedReader reader = new BufferedReader(new FileReader(tempfile));
				String line = null;
				InputStream stdin = proc.getInputStream();
				InputStreamReader isr = new InputStreamReader(stdin);
				BufferedReader br = new BufferedReader(isr);
				while ((line = reader.readLine()) != null)
				{
					line += "\n";
					ostr.write(line.getBytes());
					line = reader.readLine() + "\n";
					ostr.write(line.getBytes());
					ostr.flush();
					ll.add(br.readLine());
					ll.add(br.readLine());
					ll.add(br.readLine());
				}
				reader.close();
			    ostr.flush();
			    ostr.close();
				br.close();
				isr.close();
				return ll;
			}
			else
			{
				ProcessBuilder pb = new ProcessBuilder(comand);
				// Elsewhere the file becomes standard input and every output line is collected
				// until the program closes its output, then waitFor is called.
				pb.redirectInput(new File(tempfile));
				proc = pb.start();
			}
			InputStream stdin = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(stdin);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null)
			{
				ll.add(line);
			}
			proc.waitFor();
			br.close();
			isr.close();
			stdin.close();
			proc.destroy();
			return ll;
		}
		catch (Throwable ee)
		{
			// Any failure is printed and the lines collected so far are returned.
			ee.printStackTrace();
		}
		return ll;
	}
	
	
	public static Map<BedDataRegion, RNAfoldData> makeBedDataRegion2FoldList(List<RNAfoldData> foldList, Map<BedDataRegion, List<MapData>> hairpinAnnot, int flankings){
		Map<String, RNAfoldData> map = new Hashtable<String, RNAfoldData>();
		Map<BedDataRegion, RNAfoldData> back = new Hashtable<BedDataRegion, RNAfoldData>();
		for (RNAfoldData x : foldList){
			// If two fold records share an id, the later one wins.
			map.put(x.id, x);
		}
		
		for (BedDataRegion y : hairpinAnnot.keySet()){
			String key = y.name +"#"+ y.chrom +"#"+ y.start +"#"+ y.end +"#"+ y.strand;
			if (map.containsKey(key)){
				map.get(key).name = y.name;
				map.get(key).setReadList(hairpinAnnot.get(y));
				// With flankings above 0 the region's sequence replaces the folded one and the
				// structure gets that many dots on each side, e.g. flankings 2 turns ((..)) into
				// ..((..)).., before recalculate.
				if (flankings > 0){
					map.get(key).setSequence(y.sequence);
					map.get(key).setStructure(Util.getCharString(flankings, '.')+map.get(key).structure+Util.getCharString(flankings, '.'));
					map.get(key).recalculate();
				}
				back.put(y, map.get(key));
			} else {
				// Regions without a matching fold record are logged and left out of the result.
				IO.log(GVars.logFile, 3, " no secondary structure found for " + y.name + ". Probably to long: " + y.sequence.length() + " nt.", true);
			}
		}
		return back;
	}
	
	public static Map<BedDataRegion, RNAfoldData> makeBedDataRegion2FoldListAnnot(List<RNAfoldData> foldList, Map<BedDataRegion, BedDataAnnot> annot, int flankings){
		Map<String, RNAfoldData> map = new Hashtable<String, RNAfoldData>();
		Map<BedDataRegion, RNAfoldData> back = new Hashtable<BedDataRegion, RNAfoldData>();
		for (RNAfoldData x : foldList){
			map.put(x.id, x);
		}
		
		for (BedDataRegion y : annot.keySet()){
			// Only regions with a sense annotation are matched, and that annotation becomes the
			// read list.
			if (annot.get(y).annotSense == null){
				continue;
			}
			String key = y.name +"#"+ y.chrom +"#"+ y.start +"#"+ y.end +"#"+ y.strand;
			if (map.containsKey(key)){
				map.get(key).name = y.name;
				map.get(key).setReadList(annot.get(y).annotSense);
				if (flankings > 0){
					map.get(key).setSequence(y.sequence);
					map.get(key).setStructure(Util.getCharString(flankings, '.')+map.get(key).structure+Util.getCharString(flankings, '.'));
					map.get(key).recalculate();
				}
				back.put(y, map.get(key));
			} else {
				IO.log(GVars.logFile, 3, " no secondary structure found for " + y.name + ". Probably to long: " + y.sequence.length() + " nt.", true);
			}
		}
		return back;
	}
	
}
