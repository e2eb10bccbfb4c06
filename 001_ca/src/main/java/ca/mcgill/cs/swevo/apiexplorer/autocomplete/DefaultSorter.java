package ca.mcgill.cs.swevo.apiexplorer.autocomplete;

import org.eclipse.jdt.ui.text.java.AbstractProposalSorter;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * A proposal sorter based on
 * org.eclipse.jdt.ui.text.java.AbstractProposalSorter
 */
public class DefaultSorter extends AbstractProposalSorter {
	/**
	 * All proposals compare as equal.
	 */
	@Override
	public int compare(ICompletionProposal p1, ICompletionProposal p2) {
		// Every pair compares equal, so this sorter adds no ranking of its own.
		return 0;
	}

}
