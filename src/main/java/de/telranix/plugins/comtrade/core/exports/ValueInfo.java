/*
 * Holds one channel: the value list's samples turned into integers, plus a power-of-1000 scale,
 * its SI prefix, unit, name and input type. setValues picks the scale from the average of the
 * samples so that the stored integers stay in a readable range.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.value.core.legacy.api.Types;


class ValueInfo {

  private Types input;
  private String unit;
  private int[] values;
  private String si;
  /**
   * Stays 1.0 until setValues picks a scale.
   */
  private double scale = 1.0;
  private String type;

  public void setInput(Types input) {
    this.input = input;
  }

  public ValueInfo() {
    si = "";
  }

  /**
   * input.name() throws NullPointerException if setInput was never called.
   */
  public String getInput() {

    return input.name();
  }

  public void setUnit(String unit) {

    this.unit = unit;
  }

  public String getUnit() {
    return unit;
  }

  public String getBaseUnit() {
    return unit;
  }

  /**
   * The prefix index starts at 2, which means no prefix and scale 1. For an average of 0.004 the
   * first loop runs once, giving index 1, scale 0.001 and stored values like 0.004 / 0.001 = 4.
   * For an average of 250000 the second loop gives index 3 and scale 1000.
   */
  public void setValues(IValueList val) {

    int scaleidx = 2;
    String[] siValue = {"µ", "m", "", "k", "M", "G", "T"};

    // average() is empty for an empty list, and getAsDouble then throws NoSuchElementException.
    double avg = val.stream().mapToDouble(v -> v.getAvg()).average().getAsDouble();

    values = new int[val.size()];

    /* pick an SI prefix that keeps the average in a readable range */
    while (avg < 1 && avg > 0 && scaleidx > 0) {
      avg *= 1000;
      scaleidx--;
    }
    while (avg >= 100000 && scaleidx < 6) {
      avg /= 1000;
      scaleidx++;
    }

    // Index 0 gives 1e-6, index 2 gives 1 and index 6 gives 1e12.
    setScale(0.000001 * Math.pow(1000, scaleidx));

    for (int i = 0; i < val.size(); i++) {
      // The inner round returns a long, which widens to float, so the outer round gives the int
      // that the array stores.
      values[i] = Math.round(Math.round(val.get(i).getAvg() / this.getScale()));
    }

    setSI(siValue[scaleidx]);

  }

  public int [] getValues() {

    return values;
  }

  public int getValueCount() {

    return values.length;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  public double getScale() {
    return scale;
  }

  public void setValueType(String type) {

    this.type = type;
  }

  private void setSI(String si) {
    this.si = si;
  }

  public String getValueType() {

    return type;
  }

}
