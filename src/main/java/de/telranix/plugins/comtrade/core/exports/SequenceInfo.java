/*
 * Holds one waveform channel as float samples scaled into a power-of-1000 unit, together with its
 * unit and channel name. setValues picks the scale from the mean absolute sample and divides every
 * sample by it. The configuration writer reads the scale back as the channel multiplier.
 */
package de.telranix.plugins.comtrade.core.exports;

class SequenceInfo
{

    private String type;
    float[] values;
    /**
     * Stays 2 until setValues replaces it.
     */
    double scale = 2d;
    private String unit;
    private String si = "";

    public SequenceInfo()
    {
    }

    public void setValues(double[] val)
    {
        this.values = new float[val.length];
        String[] siValue =
        {
            "µ", "m", "", "k", "M", "G", "T"
        };
        double sum = 0;

        for (int i = 0; i < val.length; i++)
        {
            sum += Math.abs(val[i]);
        }

        // Example: mean 0.005 is multiplied once to 5, giving index 1 and scale 10^-3, so a sample
        // of 0.005 is stored as 5. A mean of 250000 is divided once to 250, giving index 3 and
        // scale 1000. An empty array gives a NaN mean; both loops then skip, and the scale is 1.
        double avg = sum / val.length;
        int scaleidx = 2;

        // A mean of exactly 0 also keeps index 2 and scale 1.
        while (avg < 1 && avg > 0 && scaleidx > 0)
        { //kleinere Präfixe für Werte < 1
            avg *= 1000d;
            scaleidx--;
        }

        while (avg >= 100000 && scaleidx < 6)
        {
            avg /= 1000d;
            scaleidx++;
        }

        this.setScale(1E-6 * Math.pow(1000, scaleidx));

        for (int i = 0; i < val.length; i++)
        {
            this.values[i] = (float) (val[i] / this.scale);
        }

        this.setSI(siValue[scaleidx]);
    }

    public void setValueType(String type)
    {
        this.type = type;
    }

    public String getValueType()
    {
        return this.type;
    }

    public void setUnit(String unit)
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

    public float[] getValues()
    {
        return this.values;
    }

    private void setScale(double scale)
    {
        this.scale = scale;
    }

    public int getValueCount()
    {
        return this.values.length;
    }

    public double getScale()
    {

        return this.scale;
    }

    private void setSI(String si)
    {
        this.si = si;
    }

}
