/*
 * Orders channels by ascending sample count, so min() returns the one with fewest samples.
 */
package de.telranix.plugins.comtrade.core.exports;

import java.util.Comparator;

class GetShortestEventSequence implements Comparator<SeqInfo>
    {

        @Override
        public int compare(SeqInfo o1,
                SeqInfo o2)
        {
            return o1.getValueCount() - o2.getValueCount();
        }
    }
