/*
 * Wraps a Weka classifier loaded by Java serialization from a model file and uses it to score ARFF
 * instances. The constructor loads at once; both store methods write only the classifier object,
 * not this wrapper, so their files can be read by load or getClassifier. Every I/O failure while
 * loading or storing prints the trace and ends the JVM with status 1. The scoring methods read the
 * first value of the class distribution, the probability of the first class.
 */
package libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;

import weka.classifiers.Classifier;
import weka.core.Instances;

public class Classification implements java.io.Serializable {
	
	private Classifier classifier;
	private String modelFile;
	
	public Classification(String modelFile){
		this.modelFile = modelFile;
		load();
	}
	
	public void store() {
	      try {
	         FileOutputStream o = new FileOutputStream(new File(modelFile));
	         ObjectOutputStream out = new ObjectOutputStream(o);
	         out.writeObject(classifier);
	         out.close();
	         o.close();
	      } catch (IOException i) {
	         i.printStackTrace();
	         System.exit(1);
	      }
	}
	
	public void load(){
		try {
	         FileInputStream fileIn = new FileInputStream(new File(modelFile));
	         ObjectInputStream in = new ObjectInputStream(fileIn);
	         this.classifier = (Classifier) in.readObject();
	         in.close();
	         fileIn.close();
	      } catch (IOException i) {
	         i.printStackTrace();
	         System.exit(1);
	      } catch (ClassNotFoundException c) {
	         c.printStackTrace();
	         System.exit(1);
	      }
	}
	public static Classifier getClassifier(String file){
		Classifier classifier = null;
		try {
	         FileInputStream fileIn = new FileInputStream(new File(file));
	         ObjectInputStream in = new ObjectInputStream(fileIn);
	         classifier = (Classifier) in.readObject();
	         in.close();
	         fileIn.close();
	      } catch (IOException i) {
	         i.printStackTrace();
	         System.exit(1);
	      } catch (ClassNotFoundException c) {
	         c.printStackTrace();
	         System.exit(1);
	      }
		return classifier;
	}
	
	   public static void store(Classification classifier, String file){
		      try {
		         FileOutputStream o = new FileOutputStream(new File(file));
		         ObjectOutputStream out = new ObjectOutputStream(o);
		         out.writeObject(classifier.classifier);
		         out.close();
		         o.close();
		      } catch (IOException i) {
		         i.printStackTrace();
		         System.exit(1);
		      }
		}

	public static Instances getInstances(String fileName){
		Instances inst = null;
		
		Reader reader;
		try {
			reader = new FileReader(fileName);
			inst = new Instances( reader );
			// The last attribute becomes the class, so the ARFF must list it last.
			inst.setClassIndex(inst.numAttributes() - 1);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		
		return inst;
	}
	
	public double[] getProbabilities(Instances instances){
		double[] back = new double[instances.numInstances()];
		for(int i = 0; i < instances.numInstances(); i++){
			try {
				double[] scores = classifier.distributionForInstance(instances.instance(i));
				// If scoring an instance throws, its slot keeps the array default 0.0.
				back[i] = scores[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return back;
	}
	
	/**
	 * 
	 * @param instances
	 * @return a double array with: [0] index of best score; [1] best score
	 */
	public double[] getPrediction(Instances instances, double threshold){
		int bestIndex = -1;
		// Only a strictly higher score replaces the threshold, so with nothing above it the result
		// is [-1, threshold], and ties keep the earliest index; e.g. threshold 0.5 and scores 0.4,
		// 0.7, 0.7 give [1, 0.7].
		double bestScore = threshold;
		
		for(int i = 0; i < instances.numInstances(); i++){
			try {
				double[] scores = classifier.distributionForInstance(instances.instance(i));
				if (scores[0] > bestScore){
					bestIndex = i;
					bestScore = scores[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		double[] back = new double[2];
			back[0] = bestIndex;
			back[1] = bestScore;
		return back;
	}
	
	/**
	 * returns the index of the first instance with score >= threshold, or -1
	 * @param instances
	 * @param threshold
	 */
	public int getFirstTrue(Instances instances, double threshold){
		int bestIndex = -1;
		
		for(int i = 0; i < instances.numInstances(); i++){
			try {
				double[] scores = classifier.distributionForInstance(instances.instance(i));
				// Unlike getPrediction, a score equal to the threshold counts, and the scan stops
				// at the first hit.
				if (scores[0] >= threshold){
					bestIndex = i;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return bestIndex;
	}
}
