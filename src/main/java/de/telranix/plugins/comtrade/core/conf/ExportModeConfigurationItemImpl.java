/*
 * Keeps the COMTRADE export-mode settings as configuration elements: six boolean export flags, an
 * integer frequency defaulting to 50, and a DigStat enum defaulting to NONE. The constructor gives
 * every element equal default, initial and current values, then hands four of them to the base
 * class. load and save mirror each other: each value is written as text under its key and read
 * back the same way. The show*Dialog methods tie the recordings and events flags to the visibility
 * of the value-list and event-list configurations passed in, and setDigStat derives the enum from
 * two booleans.
 */
package de.telranix.plugins.comtrade.core.conf;

import de.telranix.pasw.configuration.ConfigLoadHelper;
import de.telranix.pasw.configuration.ConfigSaveHelper;
import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IProvidesComponentFactory;
import de.telranix.pasw.configurationitems.AbstractConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.sharedplugins.access.SharedPluginLookup;
import de.telranix.plugins.comtrade.core.api.IComtradeModeConfigurationItem;
import de.telranix.plugins.comtrade.core.enums.Enums;

import org.openide.util.Lookup;

public class ExportModeConfigurationItemImpl extends AbstractConfigurationItem implements IComtradeModeConfigurationItem, IProvidesComponentFactory{

    /**
     * Keys under which save writes and load reads each value; for the boolean and frequency
     * values, a key missing from the loaded data falls back to the element's default.
     */
    public static final String EVENTS = "comtrade.Export.Events";
    public static final String EVENTSWF = "comtrade.Export.Events.Waveform";
    public static final String EVENTSEV = "comtrade.Export.Events.Effective";
    public static final String TRANSIENTS = "comtrade.Export.Transients";
    public static final String RECORDINGS = "comtrade.Export.Recordings";
    public static final String ALARMS = "comtrade.Export.Alarms";
    public static final String SINGLETON = "comtrade.Export.Singleton";
    public static final String FREQ = "comtrade.Export.Freq"; 
    public static final String DIG = "comtrade.Export.Dig";
      
    private final Element<Boolean> m_Events;
    private final Element<Boolean> m_EventsWF;
    private final Element<Boolean> m_EventsEV;
    private final Element<Boolean> m_Transients;
    private final Element<Boolean> m_Recordings;
    private final Element<Boolean> m_Alarms;
    private final Element<Integer> m_Frequency; 
    private final Element<Enums.DigStat> m_DigStat;
   

    /**
     * Shown or hidden by showValueListDialog, always together with the recordings flag.
     */
    private ConfigurationItemValueList m_ItemValueList;
    /**
     * Shown or hidden by showEventListDialog, always together with the events flag.
     */
    private EventSelectionConfigurationImpl m_ItemEventList;
   
    
     public ExportModeConfigurationItemImpl( ConfigurationItemValueList cfgItemValueList, EventSelectionConfigurationImpl cfgEventList ) {
       
        m_ItemValueList = cfgItemValueList;
        m_ItemEventList = cfgEventList;
        
        // Each element starts with default, initial and current value all equal: true for the six
        // flags.
        m_Events = new Element<>( EVENTS ); 
        m_Events.setDefaultValue(true);
        m_Events.setInitialValue( m_Events.getDefaultValue() );
        m_Events.setValue( m_Events.getDefaultValue() ); 
        
        m_EventsEV = new Element<>( EVENTSEV ); 
        m_EventsEV.setDefaultValue(true);
        m_EventsEV.setInitialValue( m_EventsEV.getDefaultValue() );
        m_EventsEV.setValue( m_EventsEV.getDefaultValue() );
        
        m_EventsWF = new Element<>( EVENTSWF ); 
        m_EventsWF.setDefaultValue(true);
        m_EventsWF.setInitialValue( m_EventsWF.getDefaultValue() );
        m_EventsWF.setValue( m_EventsWF.getDefaultValue() );
        
        m_Transients = new Element<>( TRANSIENTS ); 
        m_Transients.setDefaultValue(true);
        m_Transients.setInitialValue( m_Transients.getDefaultValue() );
        m_Transients.setValue( m_Transients.getDefaultValue() );
        
        m_Recordings = new Element<>( RECORDINGS ); 
        m_Recordings.setDefaultValue(true);
        m_Recordings.setInitialValue( m_Recordings.getDefaultValue() );
        m_Recordings.setValue( m_Recordings.getDefaultValue() );
        
        m_Alarms = new Element<>( ALARMS ); 
        m_Alarms.setDefaultValue(true);
        m_Alarms.setInitialValue( m_Alarms.getDefaultValue() );
        m_Alarms.setValue( m_Alarms.getDefaultValue() );
    
        m_Frequency = new Element<>( FREQ );
        m_Frequency.setDefaultValue(50);
        m_Frequency.setInitialValue( m_Frequency.getDefaultValue() );
        m_Frequency.setValue( m_Frequency.getDefaultValue() );
        
        m_DigStat = new Element<>( DIG );
        m_DigStat.setDefaultValue(Enums.DigStat.NONE);
        m_DigStat.setInitialValue( m_DigStat.getDefaultValue() );
        m_DigStat.setValue( m_DigStat.getDefaultValue() );
        
        // Only the events, transients, recordings and alarms elements go through
        // putElementAndAddPCListener; the other four are still loaded, saved and returned by the
        // getters.
        putElementAndAddPCListener(m_Events);
        putElementAndAddPCListener(m_Transients); 
        putElementAndAddPCListener(m_Recordings); 
        putElementAndAddPCListener(m_Alarms); 
        initWithDefaults();
       
    }

    @Override
    public String getDisplayName() {
        return Bundle.comtrade_ExportModeConfiguration_DisplayName();
    }
    
    
    @Override
    public void load(IConfigLoader icl) {
        
        ConfigLoadHelper configLoadHelper = new ConfigLoadHelper(icl);
        // DigStat goes through the helper's enum loader, while the other values are read directly
        // as strings.
        configLoadHelper.loadValueOfEnum( m_DigStat, Enums.DigStat.class );
        // A missing key falls back to the default's text, "true"; any stored text other than
        // exactly "true", such as "TRUE" or "yes", loads as false.
        m_Events.setValue(icl.getValue( EVENTS, m_Events.getDefaultValue().toString()).equals("true"));
        m_EventsEV.setValue(icl.getValue( EVENTSEV, m_EventsEV.getDefaultValue().toString()).equals("true"));
        m_EventsWF.setValue(icl.getValue( EVENTSWF, m_EventsWF.getDefaultValue().toString()).equals("true")); 
        m_Transients.setValue(icl.getValue( TRANSIENTS, m_Transients.getDefaultValue().toString()).equals("true"));
        m_Recordings.setValue(icl.getValue( RECORDINGS, m_Recordings.getDefaultValue().toString()).equals("true"));
        m_Alarms.setValue(icl.getValue( ALARMS, m_Alarms.getDefaultValue().toString()).equals("true"));
        // Integer.valueOf throws NumberFormatException if the stored text is not an integer, such
        // as "50Hz"; a missing key yields "50".
        m_Frequency.setValue(Integer.valueOf(icl.getValue( FREQ, m_Frequency.getDefaultValue().toString())));
                
    }

    @Override
    public void save(IConfigSaver ics) {
        
        ConfigSaveHelper configSaveHelper = new ConfigSaveHelper(ics);
        configSaveHelper.saveValueOfEnum( m_DigStat );
        // Boolean.toString writes "true" or "false", the exact text load compares against, so the
        // flags round-trip.
        ics.putValue( EVENTS, m_Events.getValue().toString());
        ics.putValue( EVENTSEV, m_EventsEV.getValue().toString());
        ics.putValue( EVENTSWF, m_EventsWF.getValue().toString());  
        ics.putValue( ALARMS, m_Alarms.getValue().toString());
        ics.putValue( RECORDINGS, m_Recordings.getValue().toString()); 
        ics.putValue( TRANSIENTS, m_Transients.getValue().toString()); 
        ics.putValue( FREQ, m_Frequency.getValue().toString());
        
    }
        
    @Override
    protected void buildSummary() {
        //do nothing
    }

    
    
    @Override
    public String getName() {
        return "comtrade-ExportModeConfigurationItem";
    }

    @Override
    public void setElementFailureStatus() {
    }

    @Override
    public Lookup getComponentFactoryLookup() {
       // Component factories are looked up in the shared plugin context for this class.
       return SharedPluginLookup.getContext(this.getClass());
    }

    @Override
    public boolean validate() {
      // No checks are made: validate and isValid both report true for any values.
      return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public Element<Boolean> doExportEvents() {
       // Returns the element itself, so a caller's setValue changes this item's setting directly.
       return m_Events; 
    }

    @Override
    public Element<Boolean> doExportEventsEV() {
       return m_EventsEV; 
    }

    @Override
    public Element<Boolean> doExportEventsWF() {
       return m_EventsWF; 
    }
    
    @Override
    public Element<Boolean> doExportTransients() {
       return m_Transients; 
    }

    @Override
    public void showValueListDialog(boolean show) {
        // Exporting recordings and showing the value list are one setting: the flag takes the same
        // value as the list's visibility.
        m_Recordings.setValue(show);
        m_ItemValueList.setVisible(show);
    }
    
    @Override
    public void showEventListDialog(boolean show) {
        // Exporting events and showing the event list are one setting, set to the same value.
        m_Events.setValue(show);
        m_ItemEventList.setVisible(show);
    } 
    
    @Override
    public void showTransientDialog(boolean show) {
        // Only the flag changes; no list is shown or hidden here.
        m_Transients.setValue(show);
    } 
    
    @Override
    public Element<Integer> getFrequency() {
        return m_Frequency;
    }
    
    @Override
    public Element<Enums.DigStat> getDigStat() {
        return m_DigStat;
    }
    
    @Override
    public void setDigStat(boolean event, boolean trans) {
        // bit 0: event, bit 1: transient
        int i=0;
        // Builds a code from 0 to 3: event=true, trans=false gives 1, EVENT; both true gives
        // 1+2=3, BOTH.
        if (event) i++;
        if (trans) i+=2;
        // i can only be 0 to 3 and each value has a case, so every call sets DigStat.
        switch (i){
            case 0: 
                m_DigStat.setValue( Enums.DigStat.NONE );
                break;   
            case 1: 
                m_DigStat.setValue( Enums.DigStat.EVENT );
                break;
            case 2: 
                m_DigStat.setValue( Enums.DigStat.TRANS );
                break;
            case 3: 
                m_DigStat.setValue( Enums.DigStat.BOTH );
                break;    
        }
    }   
    
    
}
