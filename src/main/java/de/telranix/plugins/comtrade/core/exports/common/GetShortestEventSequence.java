package de.telranix.plugins.comtrade.core.exports.common;

import java.util.Comparator;

/**
 * Orders SeqInfo by sample count, ascending, so the shortest sorts first.
 */
public class GetShortestEventSequence implements Comparator<SeqInfo> {

	@Override
	public int compare(SeqInfo o1, SeqInfo o2) {
		return o1.getValueCount() - o2.getValueCount();
	}

}
