/*
 * Declares a rating configuration item. It has three Integer ratings and six tolerances: four
 * numbered ones plus a dynamic and a total one, each a Double value element paired with an Integer
 * unit element. It also gives the unit choices as strings, a failure-status setter and checks for
 * whether thresholds 1 to 4 and the dynamic threshold are selected.
 */
package de.telranix.plugins.comtrade.core.api;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;

public interface IRatingConfigurationItem extends IConfigurationItem {

	public Element<Integer> getRating1();

	public Element<Integer> getRating2();

	public Element<Integer> getRating3();

	public Element<Double> getTolerance1Value();

	public Element<Double> getTolerance2Value();

	public Element<Double> getTolerance3Value();

	public Element<Double> getTolerance4Value();

	public Element<Integer> getTolerance1Unit();

	public Element<Integer> getTolerance2Unit();

	public Element<Integer> getTolerance3Unit();

	public Element<Integer> getTolerance4Unit();

	public Element<Double> getToleranceDynValue();

	public Element<Integer> getToleranceDynUnit();	

	public Element<Double> getToleranceTotalValue();

	public Element<Integer> getToleranceTotalUnit();
	
	public String[] getToleranceUnitOptions();

	public void setElementFailureStatus();

	public boolean isThreshold1Selected();
	
	public boolean isThreshold2Selected();
	
	public boolean isThreshold3Selected();
	
	public boolean isThreshold4Selected();
	
	public boolean isThresholdDynSelected();
}
