/*
 * Orders SequenceInfo objects by sample count, so min() picks the one with the fewest samples.
 */
package de.telranix.plugins.comtrade.core.exports;

import java.util.Comparator;

class GetShortestTransientSequence implements Comparator<SequenceInfo>
{

    @Override
    public int compare(SequenceInfo o1, SequenceInfo o2)
    {
        return o1.getValueCount() - o2.getValueCount();
    }

}
