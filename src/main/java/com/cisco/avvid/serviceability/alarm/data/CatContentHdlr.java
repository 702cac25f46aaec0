package com.cisco.avvid.serviceability.alarm.data;

import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class implements the ContentHandler class to get
 * the results from the SAX parser when it is parsing through
 * the XML document.
 */
class CatContentHdlr implements ContentHandler{

    int count = 1;

    //Arugments for handling the route list
    private final boolean LISTEDONLY = true;
    private final boolean UNLISTEDONLY = false;
    
    /** flag used to handle routeList */
    private boolean routeFlag = true;

    /** flag used to handle ParamList */
    private boolean paramListOn = false;

    /** tag info */
    private String element = null;

    /** tag info */
    private String value = null;

    /** content for ENUM type parameter */
    private String enumValue = null;

    /** AlarmCatalog */
    private AlarmCatalog catalog = null;

    /** AlarmMessageDefn */
    private AlarmMessageDefinition alarmMsgDfn;

    /** AlarmData */
    private AlarmData alarmData;

    /** Current ENUM type parameter */
    private AlarmEnumParameter paramEnum;

    /** Current parameter of the alarm definition */
    private AlarmParameter param;

    /** This is a blank SAX2 documnet handler method */
    public void setDocumentLocator(Locator locator){}
    
    /** This is a blank SAX2 documnet handler method */
    public void processingInstruction(String target, String data){}

    /** This is a blank SAX2 documnet handler method */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException{}

    /**
     * Method initializes the member variables
     * every time new alarm definition tag is found.
     * The definition is ended with </Alarm Definition>
     *
     * @param Attributes Current set of attributes
     */
    private void initialize(Attributes attributes){
        alarmMsgDfn = new AlarmMessageDefinition();
        alarmData = new AlarmData();
        routeFlag = true;

        for(int i = 0; i < attributes.getLength(); i++){

            //Information for alarmData object

            //Sets the name of the alarm
            if(attributes.getLocalName(i).equals("Name")){
                alarmData.setName(attributes.getValue(i).trim());
            }

            //Sets the severity of the alarm
            if(attributes.getLocalName(i).equals("Severity")){
                alarmData.setSeverity(attributes.getValue(i).trim());
            }
        }
    }

    /**
     * Method receives the startElement events
     * that occur, such as <Explanation> information
     * ParamName, etc. This one is most important because
     * it tells us the STATED information from the alarm
     * catalog definition.
     *
     * @param tag Name of the Element for the tag
     * @param attributes Attributes that are passed in with the tag
     * @throws SAXException
     */
    public void startElement(String uri, String tag, String lName,
                             Attributes attributes) throws SAXException{
        // The qualified name, not the local name, is what every tag check below compares against.
        element = tag;
        value = "";
        
        if(tag.equals("CatalogList")){
            // The catalog name is taken from the first attribute, whatever its name. A CatalogList
            // with no attributes fails here.
            catalog = new AlarmCatalog(attributes.getValue(0).trim());
        }
        else
            //At this point, we need to get some of the Stated Attributes
            //for this alarm message.
            if(tag.equals("AlarmDefinition")){
                initialize(attributes);
            } else
                //Determines how the alarm should be routed (listed or unlisted)
                if(tag.equals("RoutingList")){
                    // Only the first attribute is read. Any name other than RouteTo selects
                    // listed-only routing.
                    handleRouteFlag(attributes.getLocalName(0).trim(),
                                    attributes.getValue(0).trim());
            } else
                //This will determine the stated information that is needed
                //for this AlarmDefinition.
                if(tag.equals("StatedAlarmDefinition")){
                    setStated(attributes);
                } else
                    //From here on the tags are the parameters
                    //of this alarm message
                    if(tag.equals("ParameterList")){
                        paramListOn = true;
                    } else
                        //This will get the Name, Text, and it's help text
                        if(paramListOn){
                            // Inside a ParameterList, a plain "Parameter" tag is rejected.
                            // Parameters must be tagged by their type, such as Enum, and carry
                            // ParamName first.
                            if(tag.equals("Parameter")){
                                throw new SAXException("Invalid Catalog Format");
                            } else
                                if(attributes.getLocalName(0) != null){
                                    if(attributes.getLocalName(0).trim().equals("ParamName")){
                                    setParameter(attributes, tag);
                            }
                        }
                    }
    }

    /**
     * This is a blank SAX2 documnet handler method
     */
    public void startPrefixMapping(String prefix, String uri){}

    /**
     * This is a blank SAX2 documnet handler method
     */
    public void startDocument() throws SAXException{}

    /**
     * When the "</>" tag is found, this method will
     * tell what type of parameter or attribute is ending.
     *
     * @param String ignore - not used
     * @param String tag - Name of the element
     * @param String ignore - not used
     */
    public void endElement(String ignore, String tag, String ig) throws SAXException{
        // Holds the text collected by characters() since the latest start tag, so text split
        // across several calls is kept whole.
        value = value.trim();

        if(tag.equals("ParameterList"))
            paramListOn = false;
        else
            if(tag.equals("Route")){
            // routeFlag comes from the latest RoutingList. True adds each Route; false removes it
            // from the list that handleRouteFlag filled with every configured handler.
            if(routeFlag)
                alarmMsgDfn.addRouteList(value);
            else
                alarmMsgDfn.removeHandler(value);
        }
        else
          if(tag.equals("ParamNameText"))
            param.setparamNameText(value);
        else
            if(tag.equals("ParamHelpText"))
            param.setparamHelpText(value);
        else
            if(tag.equals("value"))
            enumValue = value;
        else
            if(tag.equals("definition"))
            paramEnum.setEntry(enumValue, value);
        else
            if(tag.equals("Explanation"))
            alarmData.setExplanation(value);
        else
            if(tag.equals("RecommendedAction"))
            alarmData.setRecommendedAction(value);
        else
            if(tag.equals("Description"))
            alarmData.setDescription(value);
        else
            if(tag.equals("AlarmDefinition")){
            // save() sets alarmMsgDfn to null, so this check stops a second save for the same
            // definition.
            if(alarmMsgDfn != null)
                save();
        }
    }

    /**
     * This is a blank SAX2 documnet handler method
     */
    public void endPrefixMapping(String prefix) throws SAXException{}

    /** This is a blank SAX2 documnet handler method */
    public void skippedEntity(String name) throws SAXException{}

    /**
     * This is a blank SAX2 documnet handler method
     */
    public void endDocument() throws SAXException{}

    /**
     * This class is using one AlarmMessageDefinition at a time until this
     * method is called. This method is called when the end tag of an
     * AlarmDefinition is reached.
     * AlarmMessageDefinition is added to the AlarmCatalog object.
     *
     * @param None
     */
    private void save(){
        // The last parameter of a definition is still pending, because setParameter only flushes
        // the previous one when the next one starts.
        if(param != null)
            alarmData.addParameter(param);

        // A definition that ends with no routes is sent to the configured default handler.
        if(alarmMsgDfn.getRouteList().isEmpty())
            alarmMsgDfn.addRouteList(Configurator.getConfigurator().getDefaultHandlerName());

        alarmMsgDfn.setAlarmData(alarmData);
        // An alarm with the same name replaces the earlier one only if AlarmCatalog.addAlarm
        // overwrites on a duplicate key.
        catalog.addAlarm(alarmData.getName(), alarmMsgDfn);
        alarmData = null;
        alarmMsgDfn = null;
        param = null;
    }

    /**
     * Method is called when the parameter list is switched on.
     *
     * @param Attributes Attributes that are involved with the param
     * @param String tag
     */
    private void setParameter(Attributes attributes, String tag){
        // Flushes the previous parameter before starting a new one. The last parameter is flushed
        // in save().
        if(param != null)
            alarmData.addParameter(param);
        
        // Attribute 0 is taken as the parameter name; the caller has already checked that its
        // local name is ParamName.
        if(tag.trim().equals("Enum")){
            paramEnum = new AlarmEnumParameter(attributes.getValue(0).trim());
            param = (AlarmParameter)paramEnum;
        }
        else
            param = new AlarmParameter(attributes.getValue(0).trim(), tag);
    }

    /**
     * Returns the catalog object
     *
     * @param None
     * @return Current catalog object
     */
    public AlarmCatalog getCatalog(){
        return catalog;
    }

    /**
     * Method is called every time a value is found for the
     * tag.
     */
    public void characters(char[] ch, int start, int length) throws SAXException{
        // Appends to the text collected since the latest start tag, and whitespace between tags
        // also lands here. endElement trims the collected text.
        value = value + new String(ch, start, length);
    }

    /**
     * Method will get the stated information for the alarm,
     * this is information given by the catalog.
     *
     * @param attributes Current set of attributes
     */
    private void setStated(Attributes attributes){

        for(int i = 0; i < attributes.getLength(); i++){
            //Information for stated object

            //Gets the information when the alarm occurs
            if(attributes.getLocalName(i).equals("AlarmState")){
                alarmData.setAlarmState(attributes.getValue(i).trim());
            }

            //Gets the key relation
            if(attributes.getLocalName(i).equals("KeyParameter")){
                alarmData.setKeyParameter(attributes.getValue(i).trim());
            }

            //Gets the related alarm
            if(attributes.getLocalName(i).equals("RelatedAlarm")){
                alarmData.setRelatedAlarm(attributes.getValue(i).trim());
            }
        }
    }

    /**
     * In this method we will determine how we want to route alarms
     * whether to listed only or unlisted only handlers.
     *
     * @param String attrName Attribute name
     * @param String attrValue Attribute value
     */
    private void handleRouteFlag(String attrName, String attrValue){

        // RouteTo with a value other than UnListedOnly leaves routeFlag unchanged, and it is true
        // after initialize().
        if(attrName.equals("RouteTo")){
            if(attrValue.equals("UnListedOnly"))
                this.routeFlag = UNLISTEDONLY;
        }
        else
            this.routeFlag = LISTEDONLY;

        //if the flag is set to false (UnListedOnly)
        if(routeFlag == UNLISTEDONLY){
            //Get all the service handler keys, and add them to the alarm
            //message definition object.
            Enumeration handlerNames = Configurator.getConfigurator().getServiceHandler().keys();
            // Adds every configured handler so that later Route tags can remove the listed ones.
            // The default handler may then be added twice, since it is also a key in this table.
            while(handlerNames.hasMoreElements())
                alarmMsgDfn.addRouteList((String)handlerNames.nextElement());

            //After added all the service handlers, add the default service handler
            //at the very end.
            alarmMsgDfn.addRouteList((Configurator.getConfigurator()).getDefaultHandlerName());
        }
    }
}
