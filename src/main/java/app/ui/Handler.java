package app.ui;

/**
 * Callback interface for receiving event data
 */

public interface Handler 
{
  /**
   * Receives one event payload; its type depends on the caller.
   */
  public void  handle(Object data);
}
