/*
 * Opens a WordNet dictionary from a home directory, a plugin bundle location or a URL, and answers
 * verb-synonym and word-existence lookups on it. Each constructor opens the dictionary immediately
 * and only logs whether opening succeeded, so lookups assume an open dictionary until close is
 * called.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import ca.mcgill.cs.swevo.apiexplorer.Activator;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osgi.framework.Bundle;

/**
 *         Opens a WordNet dictionary and answers word lookups on it.
 * 
 */
public class WordNetDictionary {

	IDictionary dict;
	public static String DIC_LOCATION = "dictionary";

	public WordNetDictionary(String wnHome) throws IOException {
		// For example, a home of "/wn" gives the path "/wn/dictionary" on a Unix-style system.
		String path = wnHome + File.separator + DIC_LOCATION;
		URL url = new URL("file", null, path);
		dict = new Dictionary(url);
		boolean isOpen = dict.open();
		new Activator().log("Dictionary-open: " + isOpen);
	}

	public WordNetDictionary(Bundle bundle) throws Exception {
		// We turn the location of the current file to a relative path inside
		// the bundle.
		String location[] = bundle.getLocation().split(":", 3); //$NON-NLS-1$
		// Splitting at most into three parts turns a location like "reference:file:/plugins/x/"
		// into ["reference", "file", "/plugins/x/"], and dropping the first character gives
		// "plugins/x/". The location needs at least two colons or indexing fails. DIC_LOCATION is
		// appended without a separator, so it relies on the trailing slash.
		String path_dic = location[2].substring(1);
		path_dic = path_dic + DIC_LOCATION;

		URL url = new URL("file", null, path_dic);

		new Activator().log("API Explorer bundle located at: "
				+ bundle.getLocation());
		new Activator().log("Dictionary located at: " + path_dic);
		dict = new Dictionary(url);
		boolean isOpen = dict.open();
		new Activator().log("Dictionary-open: " + isOpen);

	}

	public WordNetDictionary(URL url) throws Exception {
		dict = new Dictionary(url);
		boolean isOpen = dict.open();
		new Activator().log("Dictionary-open: " + isOpen);
	}

	public Set<String> getSynonyms(String prefix) {

		Set<String> synonymSet = new HashSet<String>();

		// Only verb senses are looked up. The result holds the lemma of every word in the synset
		// of each sense, the looked-up word itself included, and it is empty when the word is not
		// a verb.
		IIndexWord indexWord = dict.getIndexWord(prefix, POS.VERB);

		if (indexWord != null) {

			List<IWordID> wordIDs = indexWord.getWordIDs();

			for (IWordID id : wordIDs) {
				IWord word = dict.getWord(id);
				ISynset synset = word.getSynset();
				for (IWord w : synset.getWords()) {
					synonymSet.add(w.getLemma());
				}
			}

			return synonymSet;

		}

		return synonymSet;

	}

	public boolean isValidWord(String word) {

		IIndexWord dictWord = null;

		// Parts of speech are tried in the order verb, noun, adverb, adjective, and the first hit
		// returns true.
		dictWord = dict.getIndexWord(word, POS.VERB);
		if (dictWord != null)
			return true;

		dictWord = dict.getIndexWord(word, POS.NOUN);
		if (dictWord != null)
			return true;
		dictWord = dict.getIndexWord(word, POS.ADVERB);
		if (dictWord != null)
			return true;

		dictWord = dict.getIndexWord(word, POS.ADJECTIVE);
		if (dictWord != null)
			return true;

		return false;
	}

	public void close() {
		// The open check lets close be called more than once.
		if (dict != null && dict.isOpen())
			dict.close();
	}

}
