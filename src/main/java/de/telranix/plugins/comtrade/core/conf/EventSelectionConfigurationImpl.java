/*
 * Holds the event types chosen for export under the key 'EventType', together with a device-list
 * sub-item passed in at construction. load rebuilds the list from the stored keys and save writes
 * one key per selected type. validate requires a non-empty list, after an initial forced failure.
 */
package de.telranix.plugins.comtrade.core.conf;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IProvidesComponentFactory;
import de.telranix.pasw.configurationitems.AbstractConfigurationItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.sharedplugins.access.SharedPluginLookup;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.plugins.comtrade.core.api.IEventSelectionConfigurationItem;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

public class EventSelectionConfigurationImpl extends AbstractConfigurationItem 
implements IEventSelectionConfigurationItem, IProvidesComponentFactory {

	private final Element<List<EventType>> m_EventTypeElementList = new Element<>("EventType");
	private final IDeviceListConfigSubItem m_CiDevs;

	public EventSelectionConfigurationImpl(IDeviceListConfigSubItem ciDevs) {
		super();
		putElementAndAddPCListener(m_EventTypeElementList);
		m_CiDevs = ciDevs;
	}

	@Override
	protected void buildSummary() {
		;
	}

	@Override
	public String getDisplayName() {
		return Bundle.comtrade_EventSelection_DisplayName();
	}

	/**
	 * Set by the first validate call; until then validate fails whatever the list holds.
	 */
	boolean m_NextIsAllowed = false;
	@Override
	public boolean validate() {

		// the first validation always fails
		if(!m_NextIsAllowed){
			m_NextIsAllowed = true;
			return false;
		}
		if(m_EventTypeElementList == null){
			return false;
		}

		if(m_EventTypeElementList.getValue() == null){
			return false;
		}

		return !m_EventTypeElementList.getValue().isEmpty();
	}

	@Override
	public void load(IConfigLoader loader) {

		ArrayList<EventType> list = new ArrayList<>();
		// Each stored key is turned into an EventType by name and the stored values are ignored,
		// so the previous list is replaced completely.
		loader.getKeys().forEach( e-> list.add(EventType.valueOf(e)));
		m_EventTypeElementList.setValue(list);
	}

	@Override
	public void save(IConfigSaver saver) {
		// A null list saves nothing; each type becomes a key with the value "true", and load later
		// reads it back by key only.
		if(m_EventTypeElementList.getValue() != null){
			for (EventType et : m_EventTypeElementList.getValue()) {
				saver.putValue(et.name(), "true");
			}		
		}	
	}

	@Override
	public String getName() {
		return "comtrade-EventSelection";
	}

	@Override
	public Element<List<EventType>> getEventTypes() {
		return m_EventTypeElementList;
	}

	@Override
	public void setElementFailureStatus() {
	}

	@Override
	public Lookup getComponentFactoryLookup() {
		return SharedPluginLookup.getContext(this.getClass());
	}

	@Override
	public IDeviceListConfigSubItem getDeviceListConfigItem() {
		return m_CiDevs;
	}
}
