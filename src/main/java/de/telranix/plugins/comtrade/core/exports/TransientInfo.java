/*
 * Pairs a transient's type with the SequenceInfo channels built from its sequences. setValues
 * converts one Sequence at a time, taking its samples, unit and name. getInput returns the type's
 * enum name, which is written as the channel's phase field. It needs setInput to have been called
 * first.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.value.core.measure.api.TransientType;

import java.util.ArrayList;
import java.util.List;

/**
 * Hält nur Infos zu einen Transient und den daraus enthaltenen Sequenzen.
 * 
 */
class TransientInfo
{

    private TransientType input;
    private final List<SequenceInfo> sequences;

    public void setInput(TransientType input)
    {
        this.input = input;
    }

    public TransientInfo()
    {
        this.sequences = new ArrayList<>();
    }

    public String getInput()
    {
        return this.input.name();
    }

    /**
     * Each call appends one more rescaled channel; earlier entries are kept.
     */
    public void setValues(Sequence seq)
    {
        SequenceInfo seqinfo = new SequenceInfo();
        seqinfo.setValues(seq.getValues());
        seqinfo.setUnit(seq.getValueType().getUnit());
        seqinfo.setValueType(seq.getValueType().getName());
        this.sequences.add(seqinfo);
    }

    public int getValueCount()
    {
        return this.sequences.size();
    }

    public List<SequenceInfo> getValues()
    {
        return this.sequences;
    }
    
    public SequenceInfo getValues(int index)
    {
        return this.sequences.get(index);
    }

}
