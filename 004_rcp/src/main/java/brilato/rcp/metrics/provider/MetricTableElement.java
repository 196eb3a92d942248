package brilato.rcp.metrics.provider;

/**
 * Defines a row of the table used to contain all
 * available metrics.
 * 
 *
 */
public class MetricTableElement {
	
	private String id = null;
	private boolean enabled = false;
  private String name = null;
  /**
   * NaN instead of null, so an element made without a value still reads as not applicable.
   */
  private Double value = Double.NaN;
  
  /**
   * Forbids the default constructor
   */
  private MetricTableElement() {
    super();
  }
  
  /**
   * Constructor
   * 
   * @param id The unique table-wide identifier of the element
   * @param enabled Marks the Element as enabled or disabled
   * @param name Name of the Metric
   * @param value Value of the Metric
   */
  public MetricTableElement(
      String id, boolean enabled, String name, Double value) {
    // Value is taken as given, so a null value would make the label provider's NaN check throw.
    this();
    this.id = id;
    this.enabled = enabled;
    this.name = name;
    this.value = value;
  }
  
  public String getId() {
  	return this.id;
  }
  
  public boolean getEnabled() {
  	return this.enabled;
  }
  
  public void setEnabled(boolean enabled) {
  	this.enabled = enabled;
  }
  
  public String getName() {
    return this.name;
  }
  public Double getValue() {
    return this.value;
  }
}
