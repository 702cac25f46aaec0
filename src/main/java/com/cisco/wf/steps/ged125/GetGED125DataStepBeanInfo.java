package com.cisco.wf.steps.ged125;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata naming the class of the "Get GED125 Data" step, which copies ICM data of the
 * call into workflow variables; the step has no customizer and no icons.
 */
public class GetGED125DataStepBeanInfo extends SimpleBeanInfo
{
	/**
	 * The step class is loaded by name once and kept in the static field; a missing class fails as
	 * NoClassDefFoundError when this bean info is built.
	 */
	private final Class beanClass = (getGED125DataStepClass == null) ? (getGED125DataStepClass = loadClass("com.cisco.wf.steps.ged125.GetGED125DataStep")) : getGED125DataStepClass;

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setDisplayName("Get GED125 Data");
		return bd;
	}

	static Class getGED125DataStepClass;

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
