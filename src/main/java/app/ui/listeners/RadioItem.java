/*
 * Row model for RadioItemAdapter: a label plus a selected flag that starts false.
 */
package app.ui.listeners;

public class RadioItem
{
  public String label;
  public boolean selected;
  
  public RadioItem(String label)
  {
    this.label = label;
  }
}
