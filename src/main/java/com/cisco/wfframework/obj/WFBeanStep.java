package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.EndStep;
import com.cisco.wfapi.step.GotoStep;
import com.cisco.wfapi.step.LabelStep;
import com.cisco.wfapi.step.StartStep;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;
import com.cisco.wfframework.steps.DynamicLabelStep;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Customizer;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An implementation of WFStep that is a wrapper for a java bean based
 * step.
 * 
 */

public class WFBeanStep extends WFStep
{
    private static final long serialVersionUID = 2898985796267041808L;
    
    /**
     * A null string to be used for stripping of null strings.
     */
    private static final String NULL_STRING = "";

    /**
     * Field beanInfoClassName
     */
    protected String beanInfoClassName = null;

    /**
     * Field bean
     */
    protected com.cisco.wfapi.step.WFStep bean = null;

    /**
     * Field beanInfo
     */
    protected transient BeanInfo beanInfo = null;

    /**
     * Default constructor for externalization. 
     */
    protected WFBeanStep()
    {
        // Leaves bean and beanInfo null; readObject fills them when the object is deserialized.
        super();
    }

    /**
     * Standard constructor.
     * 
     * @param beanInfoClassName The name of the bean info class for this step bean.
     */
    public WFBeanStep(String beanInfoClassName)
        throws
            java.io.IOException,
            java.lang.ClassNotFoundException,
            java.lang.InstantiationException,
            java.lang.IllegalAccessException
    {
        this(beanInfoClassName, (WFClassLocation) null);
    }

    /**
     * Standard constructor.
     * 
     * @param beanInfoClassName The name of the bean info class for this step bean.
     * @param location The WFClassLocation associated with this step, may be null.
     */
    public WFBeanStep(String beanInfoClassName, WFClassLocation location)
        throws
            java.io.IOException,
            java.lang.ClassNotFoundException,
            java.lang.InstantiationException,
            java.lang.IllegalAccessException
    {
        super(location);

        this.beanInfoClassName = beanInfoClassName;
        // beanInfo must be loaded before this line because the bean class name comes from its
        // descriptor.
        initializeTransient();
        // The cast requires the bean class to implement WFJBStep, or a ClassCastException is
        // thrown.
        bean =
            (WFJBStep) Beans.instantiate(
                WFClassLoader.ourLoader,
                beanInfo.getBeanDescriptor().getBeanClass().getName());

        // The output count comes from the bean, so the bean must exist before initialize is
        // called.
        super.initialize(bean.getNumberOfOutputPoints());
    }

    /**
     * Standard constructor.
     * 
     * @param beanInfoClassName The name of the bean info class for this step bean.
     * @param beanClassName The name of the bean implementation class.
     */
    public WFBeanStep(String beanInfoClassName, String beanClassName)
        throws
            java.io.IOException,
            java.lang.ClassNotFoundException,
            java.lang.InstantiationException,
            java.lang.IllegalAccessException
    {
        // Passes no class location, unlike the other constructors.
        super(null);

        this.beanInfoClassName = beanInfoClassName;
        initializeTransient();
        // Uses the bean class name given by the caller and does not check it against the BeanInfo
        // descriptor.
        bean = (WFJBStep) Beans.instantiate(WFClassLoader.ourLoader, beanClassName);

        super.initialize(bean.getNumberOfOutputPoints());
    }

    /**
     * Method initializeTransient
     */
    protected void initializeTransient()
        throws
            java.lang.ClassNotFoundException,
            java.lang.InstantiationException,
            java.lang.IllegalAccessException
    {
        // beanInfo is transient, so it is rebuilt from beanInfoClassName after construction and
        // after deserialization.
        beanInfo =
            (BeanInfo) WFClassLoader.ourLoader.loadClass(beanInfoClassName).newInstance();
    }

    /**
     * Method getBean
     * 
     * @return WFStep
     */
    public com.cisco.wfapi.step.WFStep getBean()
    {
        return bean;
    }

    /**
     * Method getBeanInfo
     * 
     * @return BeanInfo
     */
    public BeanInfo getBeanInfo()
    {
        return beanInfo;
    }

    /**
     * Method getCustomizer
     * 
     * @return Customizer
     */
    public Customizer getCustomizer()
    {
        // Returns null when there is no customizer class or when creating or setting it fails;
        // failures are not reported.
        Customizer customizer = null;

        try
        {
            Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();

            if (customizerClass != null)
            {
                customizer = (Customizer) customizerClass.newInstance();
                customizer.setObject(bean);
            }
        }
        catch (Exception e)
        {
        }

        return customizer;
    }

    /**
     * Method executeImpl
     * 
     * @param task
     * @return int
     * @exception WFExecutionException
     * @see WFStep#executeImpl
     */
    protected int executeImpl(WFWorkflowTask task) throws WFExecutionException
    {
        return bean.execute(task);
    }

    /**
     * Method preprocess
     * 
     * @exception WFPreprocessException
     * @see WFStep#preprocess
     */
    public void preprocess() throws WFPreprocessException
    {
        bean.preprocess();
    }

    /**
     * Method setContainer
     * 
     * @param container
     * @see WFStep#setContainer
     */
    public void setContainer(com.cisco.wfapi.WFWorkflow container)
    {
        bean.setContainer(container);
    }

    /**
     * Method getContainer
     * 
     * @return WFWorkflow
     * @see WFStep#getContainer
     */
    public com.cisco.wfapi.WFWorkflow getContainer()
    {
        return bean.getContainer();
    }

    /**
     * Method getContextDefinitionPrivate
     * 
     * @return WFContextDefinition
     * @see WFStep#getContextDefinitionPrivate
     */
    public WFContextDefinition getContextDefinitionPrivate()
    {
        return bean.getContextDefinitionPrivate();
    }

    /**
     * Method getDescription
     * 
     * @return String
     * @see WFStep#getDescription
     */
    public String getDescription()
    {
        return bean.getDescription();
    }

    /**
     * Method addDescriptionListener
     * 
     * @param listener
     * @see WFStep#addDescriptionListener
     */
    public void addDescriptionListener(WFTextListener listener)
    {
        bean.addDescriptionListener(listener);
    }

    /**
     * Method removeDescriptionListener
     * 
     * @param listener
     * @see WFStep#removeDescriptionListener
     */
    public void removeDescriptionListener(WFTextListener listener)
    {
        bean.removeDescriptionListener(listener);
    }

    /**
     * Method isStartable
     * 
     * @return boolean
     * @see WFStep#isStartable
     */
    public boolean isStartable()
    {
        return bean instanceof StartStep;
    }

    /**
     * Method isEndable
     * 
     * @return boolean
     * @see WFStep#isEndable
     */
    public boolean isEndable()
    {
        return bean instanceof EndStep;
    }

    /**
     * Method isGoto
     * 
     * @return boolean
     * @see WFStep#isGoto
     */
    public boolean isGoto()
    {
        return bean instanceof GotoStep;
    }

    /**
     * Method isLabel
     * 
     * @return boolean
     * @see WFStep#isLabel
     */
    public boolean isLabel()
    {
        return bean instanceof LabelStep;
    }

    /**
     * Method isDynamicLabel
     * 
     * @return boolean
     * @see WFStep#isDynamicLabel
     */
    public boolean isDynamicLabel()
    {
        return bean instanceof DynamicLabelStep;
    }

    /**
     * Method getLabel
     * 
     * @return String
     * @see WFStep#getLabel
     */
    public String getLabel()
    {
        // Label steps take priority when a bean is both a label and a goto.
        if (isLabel())
            return ((LabelStep) bean).getLabel();
        else if (isGoto())
            return ((GotoStep) bean).getLabel();
        else
            return null;
    }

    /**
     * Method getLabel
     * 
     * @param task
     * @return String
     * @see WFStep#getLabel
     */
    public String getLabel(WFWorkflowTask task)
    {
        // Only dynamic labels depend on the task; every other step returns null.
        if (isDynamicLabel())
            return ((DynamicLabelStep) bean).getLabel(task);
        else
            return null;
    }

    /**
     * Method setLabel
     * 
     * @param theLabel
     * @see WFStep#setLabel
     */
    public void setLabel(String theLabel)
    {
        // Has no effect on steps that are neither label nor goto.
        if (isLabel())
            ((LabelStep) bean).setLabel(theLabel);
        else if (isGoto())
            ((GotoStep) bean).setLabel(theLabel);
    }

    /**
     * Method getSmallIcon
     * 
     * @return WFImageInfo
     * @see WFStep#getSmallIcon
     */
    public WFImageInfo getSmallIcon()
    {
        // Steps with UI support provide their bitmap as a stream; all others fall back to the
        // standard BeanInfo icon.
        if (beanInfo instanceof WFJBStepUISupport)
            return new WFImageInfo(
                ((WFJBStepUISupport) beanInfo).getBitmapInputStream(
                    BeanInfo.ICON_COLOR_16x16));
        else
            return new WFImageInfo(beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16));
    }

    /**
     * Method getLargeIcon
     * 
     * @return WFImageInfo
     * @see WFStep#getLargeIcon
     */
    public WFImageInfo getLargeIcon()
    {
        if (beanInfo instanceof WFJBStepUISupport)
            return new WFImageInfo(
                ((WFJBStepUISupport) beanInfo).getBitmapInputStream(
                    BeanInfo.ICON_COLOR_32x32));
        else
            return new WFImageInfo(beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32));
    }

    /**
     * Method getTypeName
     * 
     * @return String
     * @see WFStep#getTypeName
     */
    public String getTypeName()
    {
        return bean.getTypeName();
    }

    /**
     * Method getNumberOfOutputs
     * 
     * @return int
     */
    protected int getNumberOfOutputs()
    {
        return bean.getNumberOfOutputPoints();
    }

    /**
     * Method getOutputLabelAt
     * 
     * @param index
     * @return String
     * @see WFStep#getOutputLabelAt
     */
    public String getOutputLabelAt(int index)
    {
        return bean.getOutputLabelAt(index);
    }

    /**
     * Method setOutputLabelAt
     * 
     * @param index
     * @param label
     * @see WFStep#setOutputLabelAt
     */
    public void setOutputLabelAt(int index, String label)
    {
        bean.setOutputLabelAt(index, label);
    }

    /**
     * Method compile
     * 
     * @param report
     * @see WFStep#compile
     */
    public void compile(CompilationReport report)
    {
        bean.compile(report);
    }

    /**
     * @see WFStep#getResourceDescriptions()
     */
    public String[] getResourceDescriptions()
    {
        return bean.getResourceDescriptions();
    }

    /**
     * Standard Java stream serialization support method. Delegates to
     * readObjectCurrentVersion.
     * 
     * @param in The ObjectInputStream from which this stream is being read.
     * @exception IOException Generic IOException to be reported to client.
     * @see #readObjectCurrentVersion
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        try
        {
            // A leading long version number comes before the fields; writeObject writes it in the
            // same order.
            long objectVersion = in.readLong();

            if (objectVersion == getVersionID())
                readObjectCurrentVersion(in);
            else
                readObjectIncompatibleVersion(objectVersion, in);
        }
        catch (Throwable e)
        {
            // Rethrowing Throwable compiles only because of precise rethrow, which limits it to
            // the checked exceptions declared here.
            throw e;
        }
    }

    /**
     * Standard Java stream serialization support method. Delegates to
     * writeObjectCurrentVersion.
     * 
     * @param out The ObjectOutputStream to which this object is being written.
     * @exception IOException Generic IOException to be reported to client.
     * @see #writeObjectCurrentVersion
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        try
        {
            out.writeLong(getVersionID());
            writeObjectCurrentVersion(out);
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Returns the id that identifies the version of this class's serial format.
     * 
     * @return A long number identifying the current class version.
     */

    private static final long CURRENT_VERSION = 1L;
    /**
     * Changing CURRENT_VERSION makes old streams go to readObjectIncompatibleVersion.
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Called to complete the deserialization. Called by the object stream
     * dematerialization mechanism.
     * 
     * @param stream The stream from which this object is being restored.
     * @exception IOException Generic IOException to be reported to client in case
     *			of problem dematerializing this object.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Reads must match the write order: the class name first, then the bean.
        beanInfoClassName = (String) stream.readObject();
        bean = (com.cisco.wfapi.step.WFStep) stream.readObject();

        try
        {
            // The transient BeanInfo is rebuilt from the class name just read, so the name must be
            // read first.
            initializeTransient();
        }
        catch (InstantiationException e)
        {
            throw new IOException(e.toString());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.toString());
        }
    }

    /**
     * Called to finish the serialization process. Called by the ObjectOutputStream
     * serialization mechanism.
     * 
     * @param stream The stream to which this object is being stored.
     * @exception IOException Generic IOException to be reported to client in case
     *			of problem materializing this object.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(beanInfoClassName);
        stream.writeObject(bean);
    }

    /**
     * Called when the version streamed in is not the current one; the
     * stream is left unread.
     * 
     * @param versionID The version ID read from the stream being used in the read.
     * @param stream The stream from which data is being read.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
    }

    /**
     * Returns whether this WFBeanStep is variable outputs step or not
     * 
     * @return boolean whether there is a WFVariableOutputsStep associated with this WFBeanStep or not
     */
    public boolean isVariableOutputsStep()
    {
        boolean retVal = false;

        if (bean instanceof WFVariableOutputsStep)
            retVal = true;

        return retVal;
    }

    /**
     * Adds WFVariableOutputsListener to this WFBeanStep
     * 
     * @param ol The variable outputs listener to add
     */
    public void addVariableOutputsListener(WFVariableOutputsListener ol)
    {
        // Listeners are only added for variable-output beans; for any other bean the call does
        // nothing.
        if (isVariableOutputsStep())
        {
            ((WFVariableOutputsStep) bean).addVariableOutputsListener(ol);
        }
    }

    /**
     * Remove WFVariableOutputsListener from this WFBeanStep
     * 
     * @param ol The variable outputs listener to remove
     */
    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol)
    {
        boolean retVal = false;

        if (isVariableOutputsStep())
        {
            // Returns false when the bean does not support variable outputs.
            retVal = ((WFVariableOutputsStep) bean).removeVariableOutputsListener(ol);
        }
        return retVal;
    }
}
