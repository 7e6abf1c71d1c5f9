/*
 * Checks how SeqInfo joins a second sequence onto one it already holds, on four samples scaled to
 * 1000 per unit. The new sequence's start is given in ns and is placed by sample steps of 15625 µs
 * at 64/s.
 */
package de.telranix.plugins.comtrade.core.exports.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class SeqInfoTest {

    /** Four samples at 64/s (15625 µs apart) from 0 to 62500 µs, scaled to 1000 per unit. */
    private static SeqInfo fourSamples() {
        SeqInfo info = new SeqInfo();
        info.setValues(new double[]{1, 2, 3, 4});
        info.setStartTime(0);
        info.setEndTime(62500);
        return info;
    }

    @Test
    void laterSequenceAfterAGapIsPaddedWithZeros() {
        SeqInfo info = fourSamples();
        // 93 750 000 ns is 93750 µs, six steps from 0, so indices 4 and 5 stay 0.
        info.addValues(new double[]{5, 6}, 93_750_000L, 64f);
        assertArrayEquals(new float[]{1000, 2000, 3000, 4000, 0, 0, 5000, 6000}, info.getValues());
    }

    @Test
    void overlappingSequenceIsJoinedWithoutRepeatingSamples() {
        SeqInfo info = fourSamples();
        // 46 875 000 ns is three steps, so 5 replaces the fourth sample and no sample repeats.
        info.addValues(new double[]{5, 6}, 46_875_000L, 64f);
        assertArrayEquals(new float[]{1000, 2000, 3000, 5000, 6000}, info.getValues());
    }
}
