/*
 * Looks up localized texts for this package's configuration items through NetBeans NbBundle. Each
 * accessor fetches one key from the Bundle properties resource in this class's package, giving
 * display names and two invalid-input messages.
 */
package de.telranix.plugins.comtrade.core.conf;

import org.openide.util.NbBundle;

class Bundle {

	static String ConfigurationItemOutputDirectory_DisplayName() {
		return NbBundle.getMessage(Bundle.class, "ConfigurationItemOutputDirectory.DisplayName");
	}

	static String ConfigurationItemOutputDirectory_FileAction_Invalid() {
		return NbBundle.getMessage(Bundle.class, "ConfigurationItemOutputDirectory.FileAction.Invalid");
	}

	static String ConfigurationItemOutputDirectory_OutputFile_Invalid() {
		return NbBundle.getMessage(Bundle.class, "ConfigurationItemOutputDirectory.OutputFile.Invalid");
	}

	static String comtrade_EventSelection_DisplayName() {
		return NbBundle.getMessage(Bundle.class, "comtrade.EventSelection.DisplayName");
	}

	static String comtrade_ExportModeConfiguration_DisplayName() {
		return NbBundle.getMessage(Bundle.class, "comtrade.ExportModeConfiguration.DisplayName");
	}

	/**
	 * Private so the class is used only through its static accessors.
	 */
	private Bundle() {
	}
}
