/*
 * Declares the export-mode configuration item: Boolean switches for exporting events, two event
 * variants and transients, an Integer frequency and a digital-status enum, plus calls that set the
 * status from two flags, toggle three dialogs and mark failed elements.
 */
package de.telranix.plugins.comtrade.core.api;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.plugins.comtrade.core.enums.Enums;

public interface IComtradeModeConfigurationItem extends IConfigurationItem {

	public Element<Boolean> doExportEvents();

	public Element<Boolean> doExportEventsWF();

	public Element<Boolean> doExportEventsEV();

	public Element<Boolean> doExportTransients();

	public Element<Integer> getFrequency();

	public Element<Enums.DigStat> getDigStat();
	
	public void setDigStat(boolean event, boolean trans);

	public void showValueListDialog(boolean show);

	public void showEventListDialog(boolean show);

	public void showTransientDialog(boolean show);
	
	public void setElementFailureStatus();
}
