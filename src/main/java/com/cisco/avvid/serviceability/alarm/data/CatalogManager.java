package com.cisco.avvid.serviceability.alarm.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class loads alarm catalogs into memory.  It handles updates to the
 * catalog lists and gets alarm message definitions from the catalogs.<p>
 *
 * The catalog list is a list of catalogs that have already been loaded into
 * memory.  This list needs to be updated whenever new catalogs are loaded.
 */
public class CatalogManager implements DataSourceListener {

  /** CatalogManager instance */
  private static CatalogManager manager = null;

  /** Hashtable containing catalogs */
  private Hashtable catalog = null;

  /** AlarmCatalogList object */
  private AlarmCatalogList list = null;

  /**
   * This method will initialize the member variables.
   *
   * @param none
   */
  private void initialize() {
      catalog = new Hashtable();
      list = new AlarmCatalogList();

      // Indexes the catalogs by name so lookups can use the facility key. Catalogs with the same
      // name keep the last one.
      Enumeration catalogs = (list.getCatalogs()).elements();
      while (catalogs.hasMoreElements()) {
        AlarmCatalog cat = (AlarmCatalog)catalogs.nextElement();
        catalog.put(cat.getName(), cat);
      }

      // Each change notification rebuilds the table and creates a new list, which registers this
      // manager again.
      list.addCatalogListener(this);
  }

  /**
   * No arguments constructor
   *
   * @param none
   */
  protected CatalogManager() {
      initialize();
  }

  /**
   * Callback from the AlarmCatalogList object.  Gets the new copy of the
   * catalog list.
   *
   * @param Object
   * @return none
   */
  public void notifyListener(Object list_obj) {
      initialize();
  }

  /**
   * Returns a singleton object for use by other classes, that want data, which
   * the CatalogManager holds.
   *
   * @param none
   * @return CatalogManager singleton object
   */
  public static CatalogManager getCatalogManager() {
      // Not synchronized, so two threads that call this first at the same moment can each create a
      // manager.
      if (manager == null) {
        manager = new CatalogManager();
      }
      return manager;
  }

  /**
   * Returns an AlarmMessageDefinition from within the AlarmCatalog
   *
   * @param AlarmMessage object
   * @return AlarmMessageDefinition object
   */
  public AlarmMessageDefinition getAlarmMessageDefinition(AlarmMessage alarmMessage) {
      AlarmMessageDefinition alarmMsgDef = null;
      AlarmDataDecorator alarmDecorator = null;
      AlarmMessageDefinition amd = null;
      // The key is the facility alone, or facility plus "-" plus subfacility, for example "CM"
      // with subfacility "DB" gives "CM-DB".
      String catKey =
            alarmMessage.getFac() + ((alarmMessage.getSubFac()==null) ? "" : "-" + alarmMessage.getSubFac());
      AlarmCatalog cat = (AlarmCatalog)catalog.get(catKey);
      if (cat != null) {
        alarmMsgDef = cat.getAlarm(alarmMessage.getName());
      }

      //fill in the AlarmData
      if (alarmMsgDef != null) {
        alarmDecorator = new AlarmDataDecorator(alarmMsgDef.getAlarmData(), alarmMessage);
        amd = new AlarmMessageDefinition(alarmDecorator, alarmMsgDef.getRouteList());
      }
      else {  //no catalog entry: route to the default handler only
        alarmDecorator = new AlarmDataDecorator(null, alarmMessage);
        Vector dfltHandler = new Vector();
        dfltHandler.addElement(Configurator.getConfigurator().getDefaultHandlerName());
        amd = new AlarmMessageDefinition(alarmDecorator, dfltHandler);
      }

      return amd;
  }
}
