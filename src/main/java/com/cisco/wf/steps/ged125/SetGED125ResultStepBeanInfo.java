package com.cisco.wf.steps.ged125;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata naming the class of the "Set GED125 Result" step, which records the result of
 * the VRU script for the ICM; the step has no customizer and no icons.
 */
public class SetGED125ResultStepBeanInfo extends SimpleBeanInfo
{
	/**
	 * The step class is loaded by name once and kept in the static field; a missing class fails as
	 * NoClassDefFoundError when this bean info is built.
	 */
	private final Class beanClass = (setGED125ResultStepClass == null) ? (setGED125ResultStepClass = loadClass("com.cisco.wf.steps.ged125.SetGED125ResultStep")) : setGED125ResultStepClass;

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setDisplayName("Set GED125 Result");
		return bd;
	}

	static Class setGED125ResultStepClass;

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
