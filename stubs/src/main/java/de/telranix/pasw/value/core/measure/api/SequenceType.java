/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.measure.api;

/** What a recorded sequence holds: samples of the curve, or effective values. */
public enum SequenceType {
    Waveform,
    EffectiveValues
}
