package com.cisco.wf.steps.ged125;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata naming the class of the "Set GED125 Data" step, which copies workflow variables
 * into the ICM data of the call; the step has no customizer and no icons.
 */
public class SetGED125DataStepBeanInfo extends SimpleBeanInfo
{
	/**
	 * The step class is loaded by name once and kept in the static field; a missing class fails as
	 * NoClassDefFoundError when this bean info is built.
	 */
	private final Class beanClass = (setGED125DataStepClass == null) ? (setGED125DataStepClass = loadClass("com.cisco.wf.steps.ged125.SetGED125DataStep")) : setGED125DataStepClass;

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setDisplayName("Set GED125 Data");
		return bd;
	}

	static Class setGED125DataStepClass;

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
