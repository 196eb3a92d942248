package brilato.rcp.icons;

/**
 * Public String fields, one per icon; each holds that icon's value.
 */
public class Icons {

    public String logo;
    public String new_gdmp;
    public String select_button;
    public String configure;
    public String execute;
}
