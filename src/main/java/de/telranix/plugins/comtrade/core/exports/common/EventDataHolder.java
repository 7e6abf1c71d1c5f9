/*
 * Collects one export event's data for a device and event type as a list of SeqInfo channels built
 * from Sequence objects. setValues either adds a new channel or, in append mode, merges samples
 * into the channel with the same event-type name and input-type name. Sample rate, pretrigger, end
 * and hash are overwritten on each setValues call, so they describe the last sequence passed.
 * Callers fill the start, duration, min/max bounds, offset and event times through setters. A list
 * of start-time strings lets callers skip sequences they have already appended.
 */
package de.telranix.plugins.comtrade.core.exports.common;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.Sequence;
import de.telranix.pasw.value.core.measure.api.EventType;

import java.util.ArrayList;
import java.util.List;

public class EventDataHolder {
	private final DeviceInformation devInfo;
	private final EventType eventType;
	private long eventStartTime;
	private long eventEndTime;

	public int getHash() {
		return hash;
	}

	/**
	 * Filled by addTime and searched linearly by isAppended; duplicates are not rejected.
	 */
	private List<String> starttimes = new ArrayList<>();
	private int offset;
	private int max;
	private int min;
	private int pretrigger;
	private List<SeqInfo> seqInfoList = new ArrayList<>();
	private int sampleRate;
	private long start;
	private long end;
	/**
	 * Set from the last passed Sequence's hashCode.
	 */
	private int hash;
	private boolean event;

	public void setShortestSequence(int count) {
		shortest = count;
	}

	public int getShortestSequence() {
		return shortest;
	}

	private long duration;
	private int frequency;
	private int shortest;

	public void setDuration(long dur) {
		duration = dur;
	}

	public long getDuration() {
		return duration;
	}

	public DeviceInformation getDeviceInformation() {
		return devInfo;
	}

	public int getFrequency() {
		return frequency;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setHash(int hash) {
		this.hash = hash;
	}

	public long getStart() {
		return start;
	}

	public long getEventStartTime() {
		return eventStartTime;
	}

	public void setEventStartTime(long eventStartTime) {
		this.eventStartTime = eventStartTime;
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

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setPretrigger(int pretrigger) {
		this.pretrigger = pretrigger;
	}

	public int getPretrigger() {
		return pretrigger;
	}

	public EventDataHolder(DeviceInformation devInfo, EventType eventType, int freq) {
		this.devInfo = devInfo;
		this.eventType = eventType;
		frequency = freq;
		offset = 0;
	}

	public void setValues(Sequence seq) {
		setValues(seq, false);
	}

	public void setValues(Sequence seq, boolean append) {
		// The float rate is rounded to the nearest int, e.g. 2499.6 becomes 2500.
		setSampleRate(Math.round(seq.getSampleRate()));
		setPretrigger(seq.getPretrigger());
		setEnd(seq.getEndTime());
		setHash(seq.hashCode());
		if (!append) {
			SeqInfo seqInfo = new SeqInfo();
			// Sequence times are divided by 1000 to match SeqInfo.addValues, which divides its
			// start argument the same way and uses 1E6/rate as the sample period.
			seqInfo.setStartTime(seq.getStartTime() / 1000);
			seqInfo.setEndTime(seq.getEndTime() / 1000);
			seqInfo.setInput(seq.getValueType().getType());
			seqInfo.setValues(seq.getValues());
			seqInfo.setUnit(seq.getIValue().getSymbol().get());
			seqInfo.setEventType(seq.getValueType().getValue().name());
			seqInfoList.add(seqInfo);
		} else {
			// The first channel whose event-type name and input-type name both match is used.
			SeqInfo seqInfo = findSeqInfo(seq);
			seqInfo.setInput(seq.getValueType().getType());
			// Samples must be merged before the start and end times below change, because
			// addValues reads the stored start and end to place the new block.
			seqInfo.addValues(seq.getValues(), seq.getStartTime(), seq.getSampleRate());
			// If the new block starts earlier, the later of both ends is kept, otherwise the new
			// end is taken: stored 100..200 plus new 50..120 keeps end 200, and start becomes 50.
			seqInfo.setEndTime(seqInfo.getStartTime() > seq.getStartTime() / 1000 ? Math.max(seqInfo.getEndTime(), seq.getEndTime() / 1000) : seq.getEndTime() / 1000);
			seqInfo.setStartTime(Math.min(seqInfo.getStartTime(), seq.getStartTime() / 1000));
			seqInfo.setUnit(seq.getIValue().getSymbol().get());
			seqInfo.setEventType(seq.getValueType().getValue().name());
		}
	}

	/**
	 * List.get throws IndexOutOfBoundsException for an index outside 0..getSequenceCount()-1.
	 */
	public SeqInfo getValues(int index) {
		return seqInfoList.get(index);
	}

	/**
	 * Returns the live list, so changes by callers affect this holder.
	 */
	public List<SeqInfo> getValues() {
		return seqInfoList;
	}

	public int getSequenceCount() {
		return seqInfoList.size();
	}

	/**
	 * Exact string equality, checked against every recorded time.
	 */
	public boolean isAppended(String time) {
		for (String starttime : starttimes) {
			if (starttime.equals(time)) {
				return true;
			}
		}
		return false;
	}

	public void addTime(String time) {
		starttimes.add(time);
	}

	public void setMax(float max) {
		// Rounds up so the bound encloses the data, e.g. 3.2 becomes 4.
		this.max = (int) Math.ceil(max);
	}

	public int getMax() {
		return max;
	}

	public void setMin(float min) {
		// Rounds down for the same reason, e.g. -3.2 becomes -4.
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

	private SeqInfo findSeqInfo(Sequence seq) {
		for (SeqInfo s : seqInfoList) {
			if (s.getEventType().equals(seq.getValueType().getValue().name())
					&& s.getInput().equals(seq.getValueType().getType().name())) {
				return s;
			}

		}
		return new SeqInfo();
	}

	public long getEventEndTime() {
		return eventEndTime;
	}

	public void setEventEndTime(long endTime) {
		this.eventEndTime = endTime;

	}
}
