package brilato.rcp.icons;

/**
 * Public String fields, one per icon; each holds that icon's value.
 */
public class Icons {

    /**
     * Paths of the icons inside the brilato.rcp bundle, used by the dialogs. Not final: the
     * translation service sets every String field of the class, these too, from the bundle.
     */
    public static String APPLY = "icons/apply.png"; //$NON-NLS-1$
    public static String BACK = "icons/back.png"; //$NON-NLS-1$
    public static String CANCEL = "icons/cancel.png"; //$NON-NLS-1$
    public static String CHECKED = "icons/checked.png"; //$NON-NLS-1$
    public static String CLOSE = "icons/close.png"; //$NON-NLS-1$
    public static String DETAILED_RESULTS = "icons/detailed_results.png"; //$NON-NLS-1$
    public static String END = "icons/end.png"; //$NON-NLS-1$
    public static String METRICS = "icons/metrics.png"; //$NON-NLS-1$
    public static String NEXT = "icons/next.png"; //$NON-NLS-1$
    public static String PREFERENCES = "icons/preferences.png"; //$NON-NLS-1$
    public static String SAVE = "icons/save.png"; //$NON-NLS-1$
    public static String SAVE_CHART = "icons/save_chart.png"; //$NON-NLS-1$
    public static String START = "icons/start.png"; //$NON-NLS-1$
    public static String UNCHECKED = "icons/unchecked.png"; //$NON-NLS-1$

    public String logo;
    public String new_gdmp;
    public String select_button;
    public String configure;
    public String execute;
}
