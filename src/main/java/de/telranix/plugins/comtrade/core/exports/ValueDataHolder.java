/*
 * Collects, for one device and value type, the start and end of the export window, the sample
 * rate, a hash and a list of ValueInfo channels. The configuration and data file writers read all
 * of these. setValues takes one value list, derives the sample rate and hash from it, and adds it
 * as one more channel.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.ArrayList;
import java.util.List;

class ValueDataHolder {

  private final DeviceInformation devInfo;
  private final ValueType valueType;
  /**
   * Starts at 0 in the constructor and is written into the configuration file's offset column.
   */
  private int offset;
  private int max;
  private int min;

  /**
   * Channels in the order they were added; getValues(0) is the channel that decides the data
   * file's row count.
   */
  private List<ValueInfo> seqInfoList = new ArrayList<>();

  /**
   * Samples per second, set as the reciprocal of the list's time base.
   */
  private float sampleRate;
  /**
   * Start and end are in nanoseconds, since the configuration writer divides them by 1000000 to
   * get milliseconds.
   */
  private long start;
  private long end;

  /**
   * Taken from the most recent value list's hashCode and used to build the file names.
   */
  private int hash;

  public int getHash() {
    return hash;
  }

  public DeviceInformation getDeviceInformation() {
    return devInfo;
  }

  public ValueType getValueType() {
    return valueType;
  }

  public void setHash(int hash) {
    this.hash = hash;
  }

  private boolean event;

  public long getStart() {
    return start;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public long getEnd() {
    return end;
  }

  public void setEnd(long end) {
    this.end = end;
  }

  public float getSampleRate() {
    return sampleRate;
  }

  public void setSampleRate(float sampleRate) {
    this.sampleRate = sampleRate;
  }

  public ValueDataHolder(DeviceInformation devInfo, ValueType valueType) {

    this.devInfo = devInfo;
    this.valueType = valueType;
    this.offset = 0;
  }

  /**
   * Each call adds one channel but overwrites the sample rate and hash, so after several calls
   * both reflect the last list.
   */
  void setValues(IValueList vallist) {

    // A time base of 900 gives a rate of about 0.00111 samples per second.
    setSampleRate(1.0F / vallist.getTimebase());
    setHash(vallist.hashCode());

    ValueInfo seqInfo = new ValueInfo();

    seqInfo.setInput(vallist.getValueType().getType());
    seqInfo.setValues(vallist);
    seqInfo.setUnit(vallist.getValue().getSymbol().get());
    seqInfo.setValueType(vallist.getValue().getName());

    seqInfoList.add(seqInfo);

  }

  /**
   * List.get throws IndexOutOfBoundsException when no channel with that index has been added.
   */
  public ValueInfo getValues(int i) {
    return seqInfoList.get(i);
  }

  public List<ValueInfo> getValues() {
    return seqInfoList;
  }

  public int getSequenceCount() {
    return seqInfoList.size();
  }

  /**
   * Bounds are widened outward to whole numbers: setMax(12.1) stores 13 and setMin(-3.2) stores
   * -4.
   */
  public void setMax(float max) {
    this.max = (int) Math.ceil(max);
  }

  public int getMax() {
    return max;
  }

  public void setMin(float min) {
    this.min = (int) Math.floor(min);
  }

  public int getMin() {
    return min;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

}
