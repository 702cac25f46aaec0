package com.cisco.wf.steps.ivr;

import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wf.subsystems.edbs.TableInfo;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFModifiableContext;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowDTContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a base step for the IVR steps: vendor and version data, the display name from the
 * step's BeanInfo, the tracing log, context lookups, and the named resources (such as the DB
 * steps' connections) a step keeps in its workflow's private context.
 */
public abstract class CoreIVRStep extends WFJBStep
{
    private static final long serialVersionUID = 2846403934617271245L;
    private static final String COMPANY_NAME = "Cisco Systems";

    /**
     * Cached on first use; transient, so it is looked up again after deserialization.
     */
    private transient String strTypeName = null;

    /**
     * Tracing log of this step, set by registerTracingService during preprocessing.
     */
    protected transient WFTracingLog tLog = null;

    // Variable kinds for getVariableNamesFromContext
    public static final int STRING_TYPE = 0;
    public static final int INT_TYPE = 1;
    public static final int CONTACT_TYPE = 2;
    public static final int BOOLEAN_TYPE = 3;
    public static final int DOCUMENT_TYPE = 4;
    public static final int USER_TYPE = 5;
    public static final int LOCALE_TYPE = 6;
    public static final int CALL_TYPE = 7;
    public static final int EMAIL_TYPE = 8;
    public static final int HTTP_TYPE = 9;
    public static final int DATE_TYPE = 10;
    public static final int TIME_TYPE = 11;
    public static final int SESSION_TYPE = 12;
    public static final int ALL_TYPE = 13;
    public static final int LONG_TYPE = 14;

    public CoreIVRStep()
    {
    }

    public String getCompanyName()
    {
        return COMPANY_NAME;
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    /**
     * @return The display name of the step's bean descriptor, or "" when introspection fails.
     */
    public String getTypeName()
    {
        // "" is cached as well, so a failed lookup is not retried until deserialization resets the
        // transient field.
        if (strTypeName == null)
        {
            strTypeName = "";
            try
            {
                // Introspector picks up the class named <step>BeanInfo. For example, AcceptStep
                // gets AcceptStepBeanInfo, so the name is "Accept".
                BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
                if (bd != null)
                    strTypeName = bd.getDisplayName();
            }
            catch (IntrospectionException e)
            {
            }
            catch (Exception e)
            {
            }
        }
        return strTypeName;
    }

    public String getDescription()
    {
        return getTypeName();
    }

    /**
     * Sets tLog to the tracing service of the given sub-facility; only a step of a workflow run
     * by the engine has one.
     */
    protected void registerTracingService(String stepname)
    {
        // getContainer() is the step's workflow, and its getContainer() is what runs it. With any
        // container other than a runtime one, tLog keeps its previous value.
        WFWorkflowContainer wfc = getContainer().getContainer();
        if (wfc instanceof WFWorkflowRTContainer)
            tLog = ((WFWorkflowRTContainer)wfc).addTracingService(stepname);
    }

    /**
     * @return The index of the variable in the workflow's private context.
     */
    public int preprocessPrivate(String var) throws WFPreprocessException
    {
        // Callers never get -1 back; a missing variable throws instead.
        int index = getContainer().getContextDefinitionPrivate().indexOf(var);
        if (index == -1)
            throw new WFObjectNotFoundException();
        return index;
    }

    /**
     * @return The index of the variable in the workflow's context.
     */
    public int preprocessPublic(String var) throws WFPreprocessException
    {
        int index = getContainer().getContextDefinition().indexOf(var);
        if (index == -1)
            throw new WFObjectNotFoundException();
        return index;
    }

    /**
     * @return The workflow's private context definition, or null when the step is in none.
     */
    public WFContextDefinition getPrivateContext()
    {
        WFWorkflow wf = getContainer();
        // A step not in any workflow gets null, not an exception.
        return (wf == null) ? null : wf.getContextDefinitionPrivate();
    }

    /**
     * Returns the names of the workflow's variables of a kind (STRING_TYPE ... LONG_TYPE), in
     * context order; null when the step is in no workflow.
     */
    public String[] getVariableNamesFromContext(int type)
    {
        WFWorkflow wf = getContainer();
        if (wf == null)
            return null;
        WFContextDefinition context = wf.getContextDefinition();
        if (context == null)
            return null;

        // Without a match the result is an empty array. Null only means there is no workflow or no
        // context.
        Vector result = new Vector();
        for (Enumeration e = context.getNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            String typeName = context.getTypeName(name);
            Class clazz = context.getType(name);
            boolean match = false;
            switch (type)
            {
                // Most kinds compare the declared type name exactly, so subclasses do not match.
                case STRING_TYPE:   match = typeName.equals("java.lang.String"); break;
                case INT_TYPE:      match = typeName.equals("java.lang.Integer"); break;
                // Contact kinds test the loaded Class, so any subclass matches. A variable whose
                // type could not be loaded never matches.
                case CONTACT_TYPE:  match = isA(clazz, "com.cisco.contact.Contact"); break;
                case BOOLEAN_TYPE:  match = typeName.equals("java.lang.Boolean"); break;
                case DOCUMENT_TYPE: match = typeName.equals("com.cisco.doc.Document"); break;
                case USER_TYPE:     match = typeName.equals("com.cisco.user.User"); break;
                case LOCALE_TYPE:   match = typeName.equals("java.util.Locale"); break;
                // A variable declared as plain Contact also counts as a call, email or HTTP
                // contact.
                case CALL_TYPE:     match = isA(clazz, "com.cisco.call.CallContact") || typeName.equals("com.cisco.contact.Contact"); break;
                case EMAIL_TYPE:    match = isA(clazz, "com.cisco.email.EmailContact") || typeName.equals("com.cisco.contact.Contact"); break;
                case HTTP_TYPE:     match = isA(clazz, "com.cisco.http.HttpContact") || typeName.equals("com.cisco.contact.Contact"); break;
                case DATE_TYPE:     match = typeName.equals("java.util.Date"); break;
                case TIME_TYPE:     match = typeName.equals("java.sql.Time"); break;
                case SESSION_TYPE:  match = typeName.equals("com.cisco.session.Session"); break;
                case ALL_TYPE:      match = true; break;
                case LONG_TYPE:     match = typeName.equals("java.lang.Long"); break;
            }
            if (match)
                result.addElement(name);
        }
        String[] names = new String[result.size()];
        result.copyInto(names);
        return names;
    }

    private static boolean isA(Class clazz, String className)
    {
        try
        {
            // A null class, or a class name that cannot be loaded, gives false instead of an
            // exception.
            return clazz != null && Class.forName(className).isAssignableFrom(clazz);
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // named resources in the private context
    // -------------------------------------------------------------------------

    private WFModifiableContext getModifiablePrivateContext() throws Exception
    {
        WFContextDefinition ctx = getPrivateContext();
        // instanceof is false for null, so a step without a workflow also gets this exception.
        if (!(ctx instanceof WFModifiableContext))
            throw new Exception("The private context of the step can not be modified");
        return (WFModifiableContext)ctx;
    }

    /**
     * Declares a resource in the workflow's private context, or gives an existing one the new
     * object.
     */
    public void addResourceNameToPrivateCtx(String name, String typeName, Object resource) throws Exception
    {
        WFModifiableContext ctx = getModifiablePrivateContext();
        // For an existing name only the value changes. typeName is not used.
        if (ctx.contains(name))
            ctx.setValue(name, resource);
        else if (ctx.add(name, typeName, resource) == -1)
            throw new Exception("Could not add " + name + " to the private context");
    }

    /**
     * Removes a resource from the workflow's private context; does nothing when the step is in
     * no workflow.
     */
    public void deleteResourceFromPrivateContext(String name)
    {
        WFContextDefinition ctx = getPrivateContext();
        if (ctx instanceof WFModifiableContext)
            ((WFModifiableContext)ctx).remove(name);
    }

    /**
     * @return The names of the private context's variables, or null when the step is in no
     * workflow.
     */
    public Enumeration enumerateResourceNames()
    {
        WFContextDefinition ctx = getPrivateContext();
        return (ctx == null) ? null : ctx.getNames();
    }

    public Object getResourceObject(String name)
    {
        WFContextDefinition ctx = getPrivateContext();
        // A null name, an unknown name and a null value all read as no resource, so
        // isResourceValid is false for each.
        return (ctx == null || name == null || !ctx.contains(name)) ? null : ctx.getValue(name);
    }

    /**
     * @return true when the private context holds the resource.
     */
    public boolean isResourceValid(String name)
    {
        return getResourceObject(name) != null;
    }

    // -------------------------------------------------------------------------
    // the database schema for the DB step customizers
    // -------------------------------------------------------------------------

    /**
     * @return The RMI name of the database subsystem of the engine the workflow is edited for.
     */
    public String getRemoteLookupName()
    {
        String host = "127.0.0.1";
        int port = 1099;
        WFWorkflow wf = getContainer();
        WFWorkflowContainer wfc = (wf == null) ? null : wf.getContainer();
        // A design-time container with a config takes precedence. Without a config it falls
        // through to the defaults, because it is not checked again below.
        if (wfc instanceof WFWorkflowDTContainer && ((WFWorkflowDTContainer)wfc).getContainerConfig() != null)
        {
            host = ((WFWorkflowDTContainer)wfc).getContainerConfig().getEngineHostname();
            port = ((WFWorkflowDTContainer)wfc).getContainerConfig().getRMIPort();
        }
        else if (wfc instanceof WFSubsystemContainer)
        {
            host = ((WFSubsystemContainer)wfc).getEngineHostname();
            port = ((WFSubsystemContainer)wfc).getRMIPort();
        }
        return "rmi://" + host + ":" + port + "/" + RemoteSubsystemEDBS.SERVICE_NAME;
    }

    /**
     * Fetches the data sources, their tables, views and fields from the engine's database
     * subsystem into the schema files the DB step customizers read (under "schema" of the
     * working directory): databaseNames.schema, &lt;dsn&gt;_tableNames.schema,
     * &lt;dsn&gt;_viewNames.schema (serialized Strings) and &lt;dsn&gt;_&lt;table&gt;_fieldNames.schema
     * (serialized FieldNameInfo).
     */
    public void getSchemaFromDatabase() throws Exception
    {
        // Lookup and remote failures pass out unchanged. Files written before a failure remain.
        RemoteSubsystemEDBS r = (RemoteSubsystemEDBS)Naming.lookup(getRemoteLookupName());
        // Paths are joined with '\\'. For example, working directory C:\x gives
        // C:\x\schema\databaseNames.schema.
        String schemaDir = System.getProperty("user.dir") + "\\schema";

        Vector dsns = r.getDataSources();
        writeSchema(schemaDir + "\\databaseNames.schema", dsns);
        for (int i = 0; i < dsns.size(); i++)
        {
            String dsn = (String)dsns.elementAt(i);
            Vector tableInfos = r.getTables(dsn);
            Vector tables = new Vector();
            Vector views = new Vector();
            for (int j = 0; j < tableInfos.size(); j++)
            {
                TableInfo ti = (TableInfo)tableInfos.elementAt(j);
                // The check is case-insensitive. Any other table type is listed as a table.
                if ("VIEW".equalsIgnoreCase(ti.getTableType()))
                    views.addElement(ti.getTableName());
                else
                    tables.addElement(ti.getTableName());
                // Field files are written for views too, one remote call per table or view, before
                // the name lists.
                Vector fields = r.getFieldNames(dsn, ti.getTableName());
                writeSchema(schemaDir + "\\" + dsn + "_" + ti.getTableName() + "_fieldNames.schema", fields);
            }
            // The list files are written even when empty, replacing any older ones.
            writeSchema(schemaDir + "\\" + dsn + "_tableNames.schema", tables);
            writeSchema(schemaDir + "\\" + dsn + "_viewNames.schema", views);
        }
    }

    private static void writeSchema(String fileName, Vector objects) throws IOException
    {
        File f = new File(fileName);
        // The parent is null only for a name without a directory part. Otherwise mkdirs creates
        // the schema directory on first use.
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
        try
        {
            // Objects are written one by one with no count, so a reader reads until the end of the
            // stream.
            for (int i = 0; i < objects.size(); i++)
                out.writeObject(objects.elementAt(i));
        }
        finally
        {
            // The stream closes even when a write fails, and the partly written file stays.
            out.close();
        }
    }
}
