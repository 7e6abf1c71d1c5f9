/*
 * Declares a threshold configuration item. Each of four thresholds has a Boolean selected element,
 * an Integer value and an Integer unit, while the dynamic threshold has only a selected flag. The
 * unit choices come as strings, next to setters for failure status and threshold state.
 */
package de.telranix.plugins.comtrade.core.api;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;

public interface IThresholdValuesConfigurationItem extends IConfigurationItem {

	public Element<Boolean> getThreshold1Selected();

	public Element<Integer> getThreshold1Value();

	public Element<Integer> getThreshold1Unit();

	public Element<Boolean> getThreshold2Selected();

	public Element<Integer> getThreshold2Value();

	public Element<Integer> getThreshold2Unit();

	public Element<Boolean> getThreshold3Selected();

	public Element<Integer> getThreshold3Value();

	public Element<Integer> getThreshold3Unit();

	public Element<Boolean> getThreshold4Selected();

	public Element<Integer> getThreshold4Value();

	public Element<Integer> getThreshold4Unit();

	public Element<Boolean> getThresholdDynSelected();

	public String[] getThresholdUnitOptions();

	public void setElementFailureStatus();

	public void setThresholdState(String dependend);	

}
