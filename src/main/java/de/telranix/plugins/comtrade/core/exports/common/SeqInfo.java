/*
 * Holds one channel's samples, stored as floats divided by a power-of-1000 scale chosen from the
 * first block's peak, plus its unit, input type, event-type name and start and end times.
 * setValues picks the scale and prefix. addValues merges further blocks in time order with that
 * same scale, using 1E6/rate per sample to turn time differences into sample counts. It pads gaps
 * with zeros and drops the stored samples an overlap covers.
 */
package de.telranix.plugins.comtrade.core.exports.common;

import de.telranix.pasw.value.core.legacy.api.Types;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.stream.IntStream;

public class SeqInfo {
	private Types input;
	private String unit;
	private float[] values;
	private String si;
	/**
	 * Stays 1 until setValues picks a scale.
	 */
	private double scale = 1;
	private String type;
	private long starttime;
	private long endtime;

	public void setInput(Types input) {
		this.input = input;
	}

	public SeqInfo() {
		si = "";
	}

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

	public void setValues(double[] val) {
		final String siValue[] = { "\u00b5", "m", "", "k", "M", "G", "T" };

		int scaleidx = 2;
		// The peak of the raw values; an empty array makes getAsDouble throw
		// NoSuchElementException.
		double max = IntStream.range(0, val.length).mapToDouble(x -> val[x]).max().getAsDouble();

		values = new float[val.length];
		// A peak in (0,1) steps the index down, at most to 0: for 0.05 the index becomes 1 and max
		// becomes 50.
		while (max < 1 && max > 0 && scaleidx > 0) {
			scaleidx--;
			max *= 1000;
		}
		// Large peaks step up, at most to 6: 250000 gives index 3 and max 250.
		while (max >= 100000 && scaleidx < 6) {
			scaleidx++;
			max /= 1000;
		}

		// Index 3 gives scale 1, so values stay unchanged, and index 1 gives 1E-6, so 0.05 is
		// stored as 50000.
		setScale(1E-9 * Math.pow(1000, scaleidx));
		for (int i = 0; i < val.length; i++) {
			values[i] = (float) (val[i] / scale);
		}
		setSI(siValue[scaleidx]);
	}

	public void addValues(double[] val, long start, float rate) {
		// The first block goes through setValues, which also fixes the scale for all later blocks.
		if (values == null) {
			setValues(val);
			return;
		}
		if (getStartTime() == start / 1000)
			return;// same start time, values already present
		if (start / 1000 < getStartTime()) {// earlier sequence: its values first, the stored ones behind them
			// The gap in samples: at rate 1000 the period is 1000, so a stored start of 5000 and a
			// new start of 3000 give a shift of 2.
			int shift = Math.round((getStartTime() - (start / 1000)) / (1 / rate * 1E6f));
			float[] joined = new float[Math.max(val.length, shift + values.length)];
			System.arraycopy(values, 0, joined, shift, values.length);
			for (int i = 0; i < val.length; i++) {
				// New samples take positions 0..val.length-1 and overwrite any stored samples in
				// that range.
				joined[i] = (float) (val[i] / scale);
			}
			values = joined;
			return;
		}
		float[] tmp = new float[values.length];
		System.arraycopy(values, 0, tmp, 0, values.length);
		int oldLength = values.length;
		// Samples between the stored end and the new start: end 10000, new start 8000 and period
		// 1000 give -2.
		int empty = (int) Math.ceil((((start / 1000) - getEndTime()) / (1 / rate * 1E6f)));
		if (empty < 0) {// sequences are overlapping, so just copy old values and add new ones
			values = new float[tmp.length + empty + val.length];
			// An overlap drops the last -empty stored samples, and the new block follows them.
			System.arraycopy(tmp, 0, values, 0, tmp.length + empty);
		} else {// fill up possible empty space
			values = new float[tmp.length + empty + val.length];
			System.arraycopy(tmp, 0, values, 0, tmp.length);
			tmp = new float[empty];
			for (int i = 0; i < empty; i++) {
				tmp[i] = 0;
			}
			System.arraycopy(tmp, 0, values, oldLength, tmp.length);
		}
		tmp = new float[val.length];
		for (int i = 0; i < val.length; i++) {
			tmp[i] = (float) (val[i] / scale);
		}
		// Blocks after the stored end are written at oldLength+empty.
		System.arraycopy(tmp, 0, values, oldLength + empty, tmp.length);

	}

	public float[] getValues() {
		return values;
	}

	public int getValueCount() {
		// setValues or addValues must have run first, since values starts as null.
		return values.length;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	public String getScaleString() {
		DecimalFormat df = new DecimalFormat("0.#");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		// The separator is fixed to '.' whatever the default locale, so 1E-6 prints as "0.000001".
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);

		df.setMaximumFractionDigits(8);
		return df.format(scale);
	}

	public void setEventType(String type) {
		this.type = type;
	}

	private void setSI(String si) {
		this.si = si;
	}

	public String getEventType() {
		return type;
	}

	void setStartTime(long startTime) {
		this.starttime = startTime;
	}

	public long getStartTime() {
		return starttime;
	}

	public long getEndTime() {
		return endtime;
	}

	public void setEndTime(long endtime) {
		this.endtime = endtime;
	}

}
