/*
 * Declares the output-target configuration item. It exposes a file name, a file sort, company and
 * station strings, an event-info flag, a time-info enum and a timestamp flag, each as an Element,
 * along with the allowed file extensions and two fixed dialog options.
 */
package de.telranix.plugins.comtrade.core.api;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.plugins.comtrade.core.enums.Enums;

import java.util.Collection;

public interface IConfigurationItemOutputDirectory extends IConfigurationItem {
	/**
	 * Element keys; ConfigurationItemOutputDirectory creates its elements with these keys.
	 */
	public static final String PROPERTY_FILENAME = "FILENAME";
	public static final String PROPERTY_FILESORT = "FILESORT";
	public static final String PROPERTY_FILEACTION = "FILEACTION";
	public static final String PROPERTY_FILETIMESTAMP = "FILETIME";
	public static final String PROPERTY_COMPANY = "COMPANY";
	public static final String PROPERTY_STATION = "STATION";
	public static final String PROPERTY_EVTINFO = "EVTINFO";
	public static final String PROPERTY_TIMEINFO = "TIMEINFO";

	public Element<String> getFileName();

	public Element<Enums.FileSort> getFileSort();

	public Collection<FileExtensionDescription> getFileExtensionDescriptions();

	public boolean acceptAllFileFilter();

	public boolean isFileNameEditable();

	public Element<Boolean> insertTimestamp();

	public Element<Enums.TimeInfo> getTimeInfo();

	public Element<String> getStation();

	public Element<String> getCompany();

	/**
	 * The implementation returns the EVTINFO element here.
	 */
	public Element<Boolean> showType();
}
