/*
 * Declares a configuration item that holds the selected event types in one list element and gives
 * access to a device-list sub-item; EventSelectionConfigurationImpl implements it.
 */
package de.telranix.plugins.comtrade.core.api;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.measure.api.EventType;

import java.util.List;

public interface IEventSelectionConfigurationItem extends IConfigurationItem {

	/**
	 * Predefines a elements key is 'EventType'
	 * 
	 * @return Element<List<EventType>>
	 */
	public Element<List<EventType>> getEventTypes();

	public void setElementFailureStatus();


	public IDeviceListConfigSubItem getDeviceListConfigItem();
}
