/*
 * Trains a NaiveBayes model on a one-attribute ARFF set, serialises it with ObjectOutputStream,
 * and checks that Classification loads it, reports probabilities and thresholded picks, and stores
 * it again.
 */
package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.classifiers.bayes.NaiveBayes;
import weka.core.Instances;

public class ClassificationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsPredictsAndStores() throws Exception {
		File arff = tmp.newFile();
		Files.write(arff.toPath(), Arrays.asList("@relation t", "@attribute x numeric", "@attribute class {yes,no}", "@data",
				"1,yes", "2,yes", "3,yes", "7,no", "8,no", "9,no"));
		Instances instances = Classification.getInstances(arff.getPath());
		// getInstances is expected to make the last attribute the class.
		assertEquals(1, instances.classIndex());
		NaiveBayes nb = new NaiveBayes();
		nb.buildClassifier(instances);
		File model = tmp.newFile();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(model));
		out.writeObject(nb);
		out.close();

		Classification c = new Classification(model.getPath());
		double[] p = c.getProbabilities(instances);
		int best = 0;
		for (int i = 0; i < p.length; i++){
			// getProbabilities gives, per instance, the probability of the first class value, yes;
			// best is the first index holding the maximum.
			assertEquals(nb.distributionForInstance(instances.instance(i))[0], p[i], 1e-12);
			if (p[i] > p[best]){
				best = i;
			}
		}
		assertArrayEquals(new double[]{best, p[best]}, c.getPrediction(instances, 0.5), 0);
		// The expected results imply getPrediction needs a probability above the threshold, so
		// exactly p[best] gives -1, while getFirstTrue returns the first index reaching it.
		assertArrayEquals(new double[]{-1, p[best]}, c.getPrediction(instances, p[best]), 0);
		assertEquals(best, c.getFirstTrue(instances, p[best]));
		assertEquals(-1, c.getFirstTrue(instances, 1.5));
		assertEquals(0, c.getFirstTrue(instances, 0.5));
		assertEquals(p[0], Classification.getClassifier(model.getPath()).distributionForInstance(instances.instance(0))[0], 1e-12);

		model.delete();
		// With the model file deleted, store must write the model back to the path it was loaded
		// from for the reload below to work.
		c.store();
		assertArrayEquals(p, new Classification(model.getPath()).getProbabilities(instances), 1e-12);

		File staticStored = tmp.newFile();
		Classification.store(c, staticStored.getPath());
		assertArrayEquals(p, new Classification(staticStored.getPath()).getProbabilities(instances), 1e-12);
	}
}
