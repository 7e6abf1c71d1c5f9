package de.telranix.plugins.comtrade.core.exports.common;

import java.util.Comparator;

/**
 * Orders holders by getStart, ascending, with Long.compare.
 */
public class StartTimeSorter implements Comparator<EventDataHolder> {
	@Override
	public int compare(EventDataHolder o1, EventDataHolder o2) {
		return Long.compare(o1.getStart(), o2.getStart());
	}

}
