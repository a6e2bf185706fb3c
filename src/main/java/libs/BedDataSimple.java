/*
 * Static helpers that load genomic intervals as BedData records, from SAM alignments or from
 * six-column BED files, into maps keyed by chromosome or reference name. The per-chromosome lists
 * are then deduplicated, sorted, summed or written back out as BED or GFF, and every writer keeps
 * only the part of the chromosome name before the first colon. annotateBedData ties these
 * together: it reads two BED files, runs one CrossData thread per shared chromosome with a cap on
 * live threads, then rewrites and re-sorts the reference file.
 */
package libs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BedDataSimple {

	public int start, end;
	String line;
	double score;
	String chrom;
	public String name;
	public String strand;
	
	/**
	 * Two records are duplicates when their raw input lines are equal; the first occurrence stays
	 * and later ones are removed in place, and the index steps back after each removal so the
	 * element shifted into position i is still checked.
	 */
	public static void removeDuplicates(List<BedData> list) {
		Map<String, Boolean> seen = new Hashtable<String, Boolean>();
		for (int i = 0; i < list.size(); i++){
			if (seen.containsKey(list.get(i).line)){
				list.remove(i);
				i--;
			} else {
				seen.put(list.get(i).line, true);
			}
		}
	}

	
	/**
	 * convert bowtie2 sam-formated output to bed file-format
	 * @param samFile
	 */
	public static Map<String, List<BedData>> bowtie2BED(String samFile){
		// Keys are the reference name from SAM column 3, and alignments keep file order within
		// each list.
		Map<String, List<BedData>> back = new Hashtable<String, List<BedData>>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(samFile));
			String line;
			while ((line = in.readLine()) != null){
				if (line.startsWith("@")){
					continue;
				}
				String[] tmp = line.split("\t");
				int flag = Integer.parseInt(tmp[1]);
				// Flag bit 4 marks an unmapped read, which has no coordinates and is dropped; bit
				// 16 marks a reverse-strand alignment.
				if ((flag & 4) != 0){
					continue;
				}
				String strand = (flag & 16) != 0 ? "-" : "+";
				// SAM positions are 1-based, so subtracting one gives a 0-based start, and start
				// plus reference length as end gives a half-open BED interval.
				int start = Integer.parseInt(tmp[3]) - 1;
				// reference length of the CIGAR: M, D, N, = and X consume the reference
				int length = 0;
				int number = 0;
				// Digits build up a run length until an operation letter ends it, e.g. 10M2I5M3D
				// gives 10 + 5 + 3 = 18 because the insertion does not consume the reference; a
				// CIGAR of * gives length 0.
				for (char c : tmp[5].toCharArray()){
					if (Character.isDigit(c)){
						number = number * 10 + (c - '0');
					} else {
						if ("MDN=X".indexOf(c) >= 0){
							length += number;
						}
						number = 0;
					}
				}
				if (!back.containsKey(tmp[2])){
					back.put(tmp[2], new ArrayList<BedData>());
				}
				back.get(tmp[2]).add(new BedData(tmp[2], start, start + length, tmp[0], strand, line));
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return back;
	}
	
	/**
	 * removes duplicated reads in every chromosome list
	 * @param dataMap
	 */
	public static void removeDuplicates(Map<String, List<BedData>> dataMap){
		for (String x : dataMap.keySet()){
			removeDuplicates(dataMap.get(x));
		}
	}
	
	/**
	 * reads a bed-file with the columns chrom, start, end, name, score and strand
	 * @param file
	 * @param skipFirstLine if true, the header line is skipped
	 */
	public static Map<String, List<BedData>> read(String file, boolean skipFirstLine){
		// Each line needs at least six tab-separated fields in that order; start and end are taken
		// as written, and the whole line is kept for duplicate detection.
		Map<String, List<BedData>> back = new Hashtable<String, List<BedData>>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			if (skipFirstLine){
				in.readLine();
			}
			while ((line = in.readLine()) != null){
				String[] tmp = line.split("\t");
				if (!back.containsKey(tmp[0])){
					back.put(tmp[0], new ArrayList<BedData>());
				}
				back.get(tmp[0]).add(new BedData(tmp[0], Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2]), tmp[3], tmp[5], line, Double.parseDouble(tmp[4])));
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return back;
	}
	
	/**
	 * Each chromosome list is sorted in place by start; the map itself has no order.
	 */
	public static void sortAll(Map<String, List<BedData>> dataMap){
		for (String x : dataMap.keySet()){
			sortSmaller2Bigger(dataMap.get(x));
		}
	}
	
	/**
	 * sort in place
	 * @param list
	 */
	public static void sortSmaller2Bigger(List<BedData>  list){
		  Comparator<BedData> comp = new Comparator<BedData>(){
			  
			  @Override
			  public int compare(BedData x, BedData y){
				  if (x.start > y.start){
					  return 1;
				  } else if (x.start < y.start){
					  return -1;
				  }
				  return 0;
			  }
		  };
		  
		  // Collections.sort is stable, so records with equal starts keep their previous relative
		  // order.
		  Collections.sort(list, comp);
	}
	
	/**
	 * sort in place
	 * @param list
	 */
	public static void sortByScoreDesc(List<BedData>  list){
		  // Higher scores come first, and equal scores keep their previous order because the sort
		  // is stable.
		  Comparator<BedData> comp = new Comparator<BedData>(){
			  
			  @Override
			  public int compare(BedData x, BedData y){
				  if (x.score < y.score){
					  return 1;
				  } else if (x.score > y.score){
					  return -1;
				  }
				  return 0;
			  }
		  };
		  
		  Collections.sort(list, comp);
	}
	
	/**
	 * returns sum of all score values
	 * @param dataMap
	 */
	public static double getScoreSum(Map<String, List<BedData>> dataMap){
		double back = 0;
		for (String x : dataMap.keySet()){
			for (BedData y : dataMap.get(x)){
				back += y.score;
			}
		}
		return back;
		
	}
	/**
	 * returns sum of all score values
	 * @param list
	 */
	public static double getScoreSum(List<BedData>  list){
		double back = 0;
		for (BedData y : list){
			back += y.score;
		}
		return back;
	}
	
	
	/**
	 * Writes one nine-column GFF line per record: seqid, source '.', the given property as feature
	 * type, start, end, score '.', strand, phase '.', and ID=name; start and end are written
	 * unchanged.
	 */
	public static void writeOutBedDataMap2GFF(Map<String, List<BedData>> datas, String outFile, String property){
		
		BufferedWriter out;
		try {
			out = new BufferedWriter(new FileWriter(outFile));
			
			for (String x : datas.keySet()){
				
				
				for (BedData bd : datas.get(x)){
					
					StringBuilder sb = new StringBuilder();
					sb.append(bd.chrom.split(":")[0]).append("\t");
					sb.append(".").append("\t");
					sb.append(property).append("\t");
					sb.append(bd.start).append("\t");
					sb.append(bd.end).append("\t");
					sb.append(".").append("\t");
					sb.append(bd.strand).append("\t");
					sb.append(".").append("\t");
					sb.append("ID=").append(bd.name);
					sb.append("\n");
					out.write(sb.toString());
				}
			}
			
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * write out a bed-file.
	 * @param datas
	 * @param outFile
	 * @param writeHeader if true, a header line is written
	 */
	public static void write(List<BedData> datas, String outFile, boolean writeHeader){        
        
    	BufferedWriter out;
		try {
			out = new BufferedWriter(new FileWriter(outFile));
		
	        if (writeHeader){
	        	out.write("chrom\tstart\tend\tname\tscore\tstrand\n");
	        }
	        
	        for (BedData data : datas){
	        	StringBuilder sb = new StringBuilder();
	        	// The chromosome is cut at its first colon, e.g. chr1:100-200 becomes chr1; the
	        	// score uses Java double formatting, such as 5.0.
	        	sb.append(data.chrom.split(":")[0]).append("\t");
	        	sb.append(data.start).append("\t");
	        	sb.append(data.end).append("\t");
	        	sb.append(data.name).append("\t");
	        	sb.append(data.score).append("\t");
	        	sb.append(data.strand).append("\n");


	        	out.write(sb.toString());
	        }
	        out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * The caller owns the writer, which is neither flushed nor closed here; this lets write(Map,
	 * ...) stream several chromosome lists into one file.
	 */
	public static void write(List<BedData> datas, BufferedWriter out){        
        
        try {

        for (BedData data : datas){
        	StringBuilder sb = new StringBuilder();
        	sb.append(data.chrom.split(":")[0]).append("\t");
        	sb.append(data.start).append("\t");
        	sb.append(data.end).append("\t");
        	sb.append(data.name).append("\t");
        	sb.append(data.score).append("\t");
        	sb.append(data.strand).append("\n");


        	out.write(sb.toString());
        }

		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	/**
	 * With append true records go to the end of an existing file, and a requested header is still
	 * written before them.
	 */
	public static void write(List<BedData> datas, String outFile, boolean writeHeader, boolean append){        
	    
	    BufferedWriter out;
		try {
			out = new BufferedWriter(new FileWriter(outFile, append));
		
	        if (writeHeader){
	        	out.write("chrom\tstart\tend\tname\tscore\tstrand\n");
	        }

	        for (BedData data : datas){
	        	StringBuilder sb = new StringBuilder();
	        	sb.append(data.chrom.split(":")[0]).append("\t");
	        	sb.append(data.start).append("\t");
	        	sb.append(data.end).append("\t");
	        	sb.append(data.name).append("\t");
	        	sb.append(data.score).append("\t");
	        	sb.append(data.strand).append("\n");


	        	out.write(sb.toString());
	        }
	        out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void write(Map<String, List<BedData>> datas, String outFile, boolean writeHeader){ 
		BufferedWriter out;
		try{
			out = new BufferedWriter(new FileWriter(outFile));
		
	        if (writeHeader){
	        	out.write("chrom\tstart\tend\tname\tscore\tstrand\n");
	        }
	       
			for (String k : datas.keySet()){
				write(datas.get(k), out);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when x.start or x.end lies inside y's closed range [y.start, y.end]; e.g. x =
	 * 5..12 and y = 10..20 overlap because 12 lies in 10..20, and touching ends also count.
	 */
	public static boolean doOverlap(BedData x, BedData y){
		if (x.start >= y.start && x.start <= y.end){
			return true;
		} else if (x.end >= y.start && x.end <= y.end){
			return true;
		}
		return false;
	}
	
	/**
	 * reads reference and annotation bed files, annotates the reference
	 * and sorts the reference file afterwards.
	 */
	public static void annotateBedData(String referenceFile, String annotationFile, String mode, int minDist, int dist2Annot, int processors){
		
		// Both files are read without skipping a first line, so neither may carry a header.
		Map<String, List<BedData>> referenceMap = read(referenceFile, false);
		IO.log(GVars.logFile, 2, "Found " + referenceMap.size() +  " chromosomes in reference", true);
		Map<String, List<BedData>> annotMap = read(annotationFile, false);
		IO.log(GVars.logFile, 2, "Found " + annotMap.size() +  " chromosomes in annotation", true);
		annotateBedData(referenceFile, referenceMap, annotMap, mode, minDist, dist2Annot, processors);
		// The reference file is sorted on disk after annotation, by column index 4, the score column.
		Sort.sortListBigger2Smaller(referenceFile, 4, false);
	}
	
	/**
	 * A chromosome found only in the reference gets no worker but is still written out; after all
	 * threads are joined the whole reference map replaces referenceFile's contents, without a
	 * header.
	 */
	public static void annotateBedData(String referenceFile, Map<String, List<BedData>> referenceMap, Map<String, List<BedData>> annotationMap, String mode, int minDist, int dist2Annot, int processors){
		List<Thread> processList = new ArrayList<Thread>();
		try {
			for (String x : referenceMap.keySet()){
				if (!annotationMap.containsKey(x)){
					continue;
				}
				CrossData cd = new CrossData(referenceMap.get(x), annotationMap.get(x), mode);
				cd.minDist = minDist;
				cd.dist2Annot = dist2Annot;
				// The loop polls every 10 ms and prunes finished threads until a slot frees;
				// processors must be at least 1, since the list size is never below 0.
				while (processList.size() >= processors){
					Thread.sleep(10);
					checkThreads(processList);
				}
				Thread t = new Thread(cd);
				t.start();
				processList.add(t);
			}
			for (Thread t : processList){
				t.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		write(referenceMap, referenceFile, false);
	}


	
	/**
	 * Removes threads that are no longer alive, stepping the index back after each removal so the
	 * next element is not skipped.
	 */
	public static void checkThreads(List<Thread> processList){
		for(int i = 0; i < processList.size(); i++){
			if(!processList.get(i).isAlive()){
				processList.remove(i);
				i--;
			}
		}
	}
}
