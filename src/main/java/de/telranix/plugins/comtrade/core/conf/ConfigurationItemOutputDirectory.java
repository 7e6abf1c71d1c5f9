/*
 * Holds the export target settings: a file name, a file sort, company and station texts, an
 * event-info flag, a time-info choice and a timestamp flag, each as an Element. It also keeps the
 * allowed file extensions and two fixed dialog flags. The constructors chain down to the
 * three-argument one, which seeds defaults, and load and save then move all seven elements through
 * the platform helpers. validate accepts the item once the file name is non-empty, and UI
 * component factories come from the shared plugin context of this class.
 */
package de.telranix.plugins.comtrade.core.conf;

import com.google.common.base.Strings;

import de.telranix.pasw.configuration.ConfigLoadHelper;
import de.telranix.pasw.configuration.ConfigSaveHelper;
import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IProvidesComponentFactory;
import de.telranix.pasw.configurationitems.AbstractConfigurationItem;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.sharedplugins.access.SharedPluginLookup;
import de.telranix.plugins.comtrade.core.api.IConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.enums.Enums;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

import org.openide.util.Lookup;

/**
 * Target directory and filename where Files are going to be exported
 */
public class ConfigurationItemOutputDirectory extends AbstractConfigurationItem
	implements IConfigurationItemOutputDirectory, IProvidesComponentFactory {

	/**
	 * Returned by getName; it identifies the item apart from the localized display name.
	 */
	private static final String UNIQUE_NAME = "ConfigurationItemOutputDirectory"; // NOI18N

	private static final DateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd_hhmmss");

	private final Element<String> m_OutputFile;
	private final Element<Enums.FileSort> m_FileSort;

	/**
	 * Kept as given, without copying, and handed out by getFileExtensionDescriptions.
	 */
	private final List<FileExtensionDescription> m_AllowedFileExtensions;
	private final boolean m_AcceptAllFileFilter;
	private final boolean m_IsFileNameEditable;

	private final Element<String> m_Company;
	private final Element<String> m_Station;
	private final Element<Boolean> m_EventInfo;
	private final Element<Enums.TimeInfo> m_TimeInfo;

	private final Element<Boolean> m_InsertTimestamp;

	/**
	 * accept all file filter, filename is not editable
	 *
	 * @param allowedFileExtensions
	 */
	public ConfigurationItemOutputDirectory(final List<FileExtensionDescription> allowedFileExtensions) {
		// Defaults the accept-all filter to true; the next constructor then makes the file name
		// non-editable.
		this(allowedFileExtensions, true);
	}

	/**
	 * filename is not editable
	 *
	 * @param allowedFileExtensions
	 * @param acceptAllFileFilter
	 */
	public ConfigurationItemOutputDirectory(final List<FileExtensionDescription> allowedFileExtensions, final boolean acceptAllFileFilter) {
		this(allowedFileExtensions, acceptAllFileFilter, false);
	}

	/**
	 * @param allowedFileExtensions
	 * @param acceptAllFileFilter
	 * @param isFileNameEditable
	 */
	public ConfigurationItemOutputDirectory(final List<FileExtensionDescription> allowedFileExtensions, final boolean acceptAllFileFilter, final boolean isFileNameEditable) {
		super();

		m_AcceptAllFileFilter = acceptAllFileFilter;
		m_IsFileNameEditable = isFileNameEditable;

		// Each element is keyed with a PROPERTY_ constant from the interface.
		m_OutputFile = new Element<>(PROPERTY_FILENAME);
		m_FileSort = new Element<>(PROPERTY_FILESORT);
		m_Company = new Element<>(PROPERTY_COMPANY);
		m_Station = new Element<>(PROPERTY_STATION);
		m_EventInfo = new Element<>(PROPERTY_EVTINFO);
		m_TimeInfo = new Element<>(PROPERTY_TIMEINFO);
		m_InsertTimestamp = new Element<>(PROPERTY_FILETIMESTAMP);

		// Each default is also set as the current value, so a fresh item holds false, LOCAL, ALL
		// and TRUE before any load; file name, company and station get no default here.
		m_EventInfo.setDefaultValue(false);
		m_EventInfo.setValue(m_EventInfo.getDefaultValue());

		m_TimeInfo.setDefaultValue(Enums.TimeInfo.LOCAL);
		m_TimeInfo.setValue(m_TimeInfo.getDefaultValue());

		m_FileSort.setDefaultValue(Enums.FileSort.ALL);
		m_FileSort.setValue(m_FileSort.getDefaultValue());

		m_InsertTimestamp.setDefaultValue(Boolean.TRUE);
		m_InsertTimestamp.setValue(Boolean.TRUE);

		// Only the file name element is registered with the base class; the other elements are
		// held in fields and are persisted directly by load and save.
		putElementAndAddPCListener(m_OutputFile);
		m_AllowedFileExtensions = allowedFileExtensions;
	}

	@Override
	public String getDisplayName() {
		return Bundle.ConfigurationItemOutputDirectory_DisplayName();
	}

	@Override
	public boolean validate() {
		// Null and "" both fail, so a fresh item stays invalid until a file name is set or loaded.
		return !Strings.isNullOrEmpty(m_OutputFile.getValue());
	}

	@Override
	public void load(IConfigLoader loader) {

		ConfigLoadHelper configLoadHelper = new ConfigLoadHelper(loader);

		// All seven elements are read; each enum element is passed its enum class for conversion.
		configLoadHelper.loadValueOfString(m_OutputFile);
		configLoadHelper.loadValueOfEnum(m_FileSort, Enums.FileSort.class);
		configLoadHelper.loadValueOfString(m_Station);
		configLoadHelper.loadValueOfString(m_Company);
		configLoadHelper.loadValueOfBoolean(m_EventInfo);
		configLoadHelper.loadValueOfEnum(m_TimeInfo, Enums.TimeInfo.class);
		configLoadHelper.loadValueOfBoolean(m_InsertTimestamp);
	}

	@Override
	public void save(IConfigSaver saver) {

		ConfigSaveHelper configSaveHelper = new ConfigSaveHelper(saver);

		// Writes the same seven elements that load reads.
		configSaveHelper.saveValueOfString(m_OutputFile);
		configSaveHelper.saveValueOfEnum(m_FileSort);
		configSaveHelper.saveValueOfString(m_Company);
		configSaveHelper.saveValueOfString(m_Station);
		configSaveHelper.saveValueOfBoolean(m_EventInfo);
		configSaveHelper.saveValueOfEnum(m_TimeInfo);
		configSaveHelper.saveValueOfBoolean(m_InsertTimestamp);
	}

	@Override
	public String getName() {
		return UNIQUE_NAME;
	}

	@Override
	public Element<String> getFileName() {
		return m_OutputFile;
	}

	@Override
	public Element<Enums.TimeInfo> getTimeInfo() {
		return m_TimeInfo;
	}

	@Override
	public Collection<FileExtensionDescription> getFileExtensionDescriptions() {
		return m_AllowedFileExtensions;
	}

	@Override
	public Element<String> getStation() {
		return m_Station;
	}

	@Override
	public Element<String> getCompany() {
		return m_Company;
	}

	/**
	 * Backs the event-info flag (EVTINFO) rather than a separate type setting.
	 */
	@Override
	public Element<Boolean> showType() {
		return m_EventInfo;
	}

	/**
	 * Returns the raw file name value unchanged; no timestamp or other part is added here.
	 */
	public String getComputedFilename() {
		return m_OutputFile.getValue();
	}

	@Override
	public Element<Enums.FileSort> getFileSort() {
		return m_FileSort;
	}

	@Override
	public boolean acceptAllFileFilter() {
		return m_AcceptAllFileFilter;
	}

	@Override
	public boolean isFileNameEditable() {
		return m_IsFileNameEditable;
	}

	@Override
	protected void buildSummary() { // no summary necessary
	}

	@Override
	public boolean hasSummary() {
		return false;
	}

	@Override
	public Lookup getComponentFactoryLookup() {
		// Finds component factories in the shared plugin context for this runtime class.
		return SharedPluginLookup.getContext(this.getClass());
	}

	@Override
	public Element<Boolean> insertTimestamp() {
		// Restores the default TRUE when the value has become null, so callers of this getter see
		// TRUE rather than null.
		if (m_InsertTimestamp.getValue() == null) {
			m_InsertTimestamp.setValue(m_InsertTimestamp.getDefaultValue());
		}

		return m_InsertTimestamp;
	}
}
