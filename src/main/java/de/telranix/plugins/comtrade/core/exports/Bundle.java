package de.telranix.plugins.comtrade.core.exports;

import org.openide.util.NbBundle;

/**
 * Accessors for localized texts of this package. NbBundle resolves each key in the Bundle
 * properties resource that sits next to this class, following the locale suffix rules of
 * ResourceBundle.
 */
class Bundle {

    /**
     * Returns localized text with key "comtrade.Channel".
     */
    static String comtrade_Channel() {
        // The key string must match a properties entry exactly. NbBundle.getMessage throws
        // MissingResourceException when the key is absent, so renaming a key here or in the
        // properties file alone breaks the caller at runtime.
        return NbBundle.getMessage(Bundle.class, "comtrade.Channel");
    }

    /**
     * Returns localized text with key "comtrade.City".
     */
    static String comtrade_City() {
        return NbBundle.getMessage(Bundle.class, "comtrade.City");
    }

    /**
     * Returns localized text with key "comtrade.Comments".
     */
    static String comtrade_Comments() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Comments");
    }

    /**
     * Returns localized text with key "comtrade.Company".
     */
    static String comtrade_Company() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Company");
    }

    /**
     * Returns localized text with key "comtrade.Contact".
     */
    static String comtrade_Contact() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Contact");
    }

    /**
     * Returns localized text with key "comtrade.Customer".
     */
    static String comtrade_Customer() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Customer");
    }

    /**
     * Returns localized text with key "comtrade.Date".
     */
    static String comtrade_Date() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Date");
    }

    /**
     * Returns localized text with key "comtrade.DynamicSelected".
     */
    static String comtrade_DynamicSelected() {
        return NbBundle.getMessage(Bundle.class, "comtrade.DynamicSelected");
    }

    /**
     * Returns localized text with key "comtrade.EffectiveValue".
     */
    static String comtrade_EffectiveValue() {
        return NbBundle.getMessage(Bundle.class, "comtrade.EffectiveValue");
    }

    /**
     * Returns localized text with key "comtrade.EndDate".
     */
    static String comtrade_EndDate() {
        return NbBundle.getMessage(Bundle.class, "comtrade.EndDate");
    }

    /**
     * Returns localized text with key "comtrade.General".
     */
    static String comtrade_General() {
        return NbBundle.getMessage(Bundle.class, "comtrade.General");
    }

    /**
     * Returns localized text with key "comtrade.Inspector".
     */
    static String comtrade_Inspector() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Inspector");
    }

    /**
     * Returns localized text with key "comtrade.MaxValue".
     */
    static String comtrade_MaxValue() {
        return NbBundle.getMessage(Bundle.class, "comtrade.MaxValue");
    }

    /**
     * Returns localized text with key "comtrade.MeasuringPoint".
     */
    static String comtrade_MeasuringPoint() {
        return NbBundle.getMessage(Bundle.class, "comtrade.MeasuringPoint");
    }

    /**
     * Returns localized text with key "comtrade.Network".
     */
    static String comtrade_Network() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Network");
    }

    /**
     * Returns localized text with key "comtrade.NotConfigured".
     */
    static String comtrade_NotConfigured() {
        return NbBundle.getMessage(Bundle.class, "comtrade.NotConfigured");
    }

    /**
     * Returns localized text with key "comtrade.Overview".
     */
    static String comtrade_Overview() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Overview");
    }

    /**
     * Returns localized text with key "comtrade.Result".
     */
    static String comtrade_Result() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Result");
    }

    /**
     * Returns localized text with key "comtrade.Result.Failed".
     */
    static String comtrade_Result_Failed() {
        // Dots in a key become underscores in the method name. The lookup still uses the dotted
        // key, for example "comtrade.Result.Failed".
        return NbBundle.getMessage(Bundle.class, "comtrade.Result.Failed");
    }

    /**
     * Returns localized text with key "comtrade.Result.NA".
     */
    static String comtrade_Result_NA() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Result.NA");
    }

    /**
     * Returns localized text with key "comtrade.Result.Passed".
     */
    static String comtrade_Result_Passed() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Result.Passed");
    }

    /**
     * Returns localized text with key "comtrade.Settings".
     */
    static String comtrade_Settings() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Settings");
    }

    /**
     * Returns localized text with key "comtrade.Signatory".
     */
    static String comtrade_Signatory() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Signatory");
    }

    /**
     * Returns localized text with key "comtrade.Signatory.Date".
     */
    static String comtrade_Signatory_Date() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Signatory.Date");
    }

    /**
     * Returns localized text with key "comtrade.Signatory.Signature".
     */
    static String comtrade_Signatory_Signature() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Signatory.Signature");
    }

    /**
     * Returns localized text with key "comtrade.Software".
     */
    static String comtrade_Software() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Software");
    }

    /**
     * Returns localized text with key "comtrade.StartDate".
     */
    static String comtrade_StartDate() {
        return NbBundle.getMessage(Bundle.class, "comtrade.StartDate");
    }

    /**
     * Returns localized text with key "comtrade.Test".
     */
    static String comtrade_Test() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Test");
    }

    /**
     * Returns localized text with key "comtrade.Threshold1".
     */
    static String comtrade_Threshold1() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Threshold1");
    }

    /**
     * Returns localized text with key "comtrade.Threshold2".
     */
    static String comtrade_Threshold2() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Threshold2");
    }

    /**
     * Returns localized text with key "comtrade.Threshold3".
     */
    static String comtrade_Threshold3() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Threshold3");
    }

    /**
     * Returns localized text with key "comtrade.Threshold4".
     */
    static String comtrade_Threshold4() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Threshold4");
    }

    /**
     * Returns localized text with key "comtrade.ThresholdDyn".
     */
    static String comtrade_ThresholdDyn() {
        return NbBundle.getMessage(Bundle.class, "comtrade.ThresholdDyn");
    }

    /**
     * Returns localized text with key "comtrade.TotalValues".
     */
    static String comtrade_TotalValues() {
        return NbBundle.getMessage(Bundle.class, "comtrade.TotalValues");
    }

    /**
     * Returns localized text with key "comtrade.ValuePercentage".
     */
    static String comtrade_ValuePercentage() {
        return NbBundle.getMessage(Bundle.class, "comtrade.ValuePercentage");
    }

    /**
     * Returns localized text with key "comtrade.ValueTotal".
     */
    static String comtrade_ValueTotal() {
        return NbBundle.getMessage(Bundle.class, "comtrade.ValueTotal");
    }

    /**
     * Returns localized text with key "comtrade.Violation".
     */
    static String comtrade_Violation(Object arg0, Object arg1) {
        // The two arguments fill the {0} and {1} placeholders of the message through
        // MessageFormat. MessageFormat applies its own quoting rules, so a single apostrophe in
        // the properties text must be doubled to appear.
        return NbBundle.getMessage(Bundle.class, "comtrade.Violation", arg0, arg1);
    }

    /**
     * Returns localized text with key "comtrade.ViolationDyn".
     */
    static String comtrade_ViolationDyn() {
        return NbBundle.getMessage(Bundle.class, "comtrade.ViolationDyn");
    }

    /**
     * Returns localized text with key "comtrade.Waveform".
     */
    static String comtrade_Waveform() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Waveform");
    }

    /**
     * Returns localized text with key "comtrade.Zip".
     */
    static String comtrade_Zip() {
        return NbBundle.getMessage(Bundle.class, "comtrade.Zip");
    }

    /**
     * Private constructor prevents this class from instantiation.
     */
    private Bundle() {
    }
}
