/*
 * Orders records by earliest sequence start, ascending, with Long.compare so large differences
 * cannot overflow.
 */
package de.telranix.plugins.comtrade.core.exports;

import java.util.Comparator;

class StartTimeSorter implements Comparator<EventDataHolder>
    {

        @Override
        public int compare(EventDataHolder o1,
                EventDataHolder o2)
        {
            return Long.compare(o1.getStart(), o2.getStart());
        }

    }
