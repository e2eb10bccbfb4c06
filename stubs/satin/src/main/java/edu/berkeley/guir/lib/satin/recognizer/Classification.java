// Stand-in for SATIN's edu.berkeley.guir.lib.satin.recognizer.Classification (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.recognizer;

/** The gesture class a stroke was matched with, and how well it matched (1 is a perfect match). */
public class Classification {
	private final String key;
	private final double score;

	public Classification(String key, double score) {
		this.key = key;
		this.score = score;
	}

	public Object getFirstKey() {
		return key;
	}

	public double getScore() {
		return score;
	}
}
