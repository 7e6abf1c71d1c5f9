/*
 * Holds one channel's samples divided by a power-of-1000 scale factor, with its input, unit, value
 * name and start time.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.value.core.legacy.api.Types;

import java.util.stream.IntStream;

class SeqInfo
{

    private Types input;
    private String unit;
    private float[] values;
    private String si;
    /**
     * Stays 1 until setValues picks a factor.
     */
    private double scale = 1.0d;
    private String type;
    private long starttime;

    public void setInput(
            Types input)
    {
        this.input = input;
    }

    public SeqInfo()
    {
        si = "";

    }

    public String getInput()
    {
        return this.input.name();
    }

    public void setUnit(
            String unit)
    {
        this.unit = unit;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public String getBaseUnit()
    {
        return this.unit;
    }

    /**
     * Starting at index 2 (factor 1), steps down while the mean absolute value is between 0 and 1
     * and up while it is at least 100 000, within 0 to 6; scale is 1000^index / 1 000 000. Mean
     * 0.004 becomes 4 at index 1, scale 0.001, so 0.004 is stored as 4.0. An empty array makes
     * getAsDouble throw NoSuchElementException.
     */
    public void setValues(
            double[] val)
    {
        int scaleidx = 2;
        String[] siValue =
        {
            "\u00b5",
            "m",
            "",
            "k",
            "M",
            "G",
            "T"
        };

        double avg = IntStream.range(0, val.length).mapToDouble(index -> Math.abs(val[index])).average().getAsDouble();
        values = new float[val.length];
        while (avg < 1.0d && avg > 0.0d && scaleidx > 0)
        {
            scaleidx--;
            avg *= 1000.0d;
        }
        while (avg >= 100000.0d && scaleidx < 6)
        {
            scaleidx++;
            avg /= 1000.0d;
        }
        setScale(1.0d / 1000000 * (Math.pow(1000, scaleidx)));
        for (int i = 0; i < val.length; i++)
        {

            // Multiplying a stored value by scale gives the original back.
            values[i] = (float) (val[i] / this.scale);

        }
        setSI(siValue[scaleidx]);
    }

    public float[] getValues()
    {
        return values;
    }

    public int getValueCount()
    {
        return values.length;
    }

    public void setScale(
            double scale)
    {
        this.scale = scale;
    }

    public double getScale()
    {
        return this.scale;
    }

    public void setEventType(
            String type)
    {
        this.type = type;
    }

    private void setSI(
            String si)
    {
        this.si = si;
    }

    public String getEventType()
    {
        return this.type;
    }

    void setStartTime(
            long startTime)
    {
        this.starttime = startTime;
    }

    public long getStartTime()
    {
        return this.starttime;
    }

}
