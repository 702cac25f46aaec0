/*
 * Reflection helpers that turn a class's public methods, constructors and fields into arrays of
 * Method objects or formatted signature strings, looked up by class name with Class.forName. The
 * name-based methods return null when the class cannot be found or has no members of the kind
 * asked for. typeName maps primitives to their wrapper names. getClassName followed by strip
 * builds short display names, such as String[] for a String array. There is no shared state, so
 * the methods can be called in any order.
 */
package com.cisco.wfframework.steps.core;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 *	Reflection helpers that describe the members of a class.
 */
public final class ClassInfo {
	/**
	 * Selectors for the kindOfInfo argument of showDeclaredFieldsInfo.
	 */
	public static final int GETFIELDTYPENAME = 0;
	public static final int GETFIELDNAME = 1;
	public static final int GETMODIFIERS = 2;
	
	/**
	 * Reflection gives only parameter types here, so placeholder names are built by position: a
	 * two-parameter constructor gives "Argument #0" and "Argument #1".
	 */
	public static String[] showArgumentNames (Constructor c) {
		int i;
		Class[] params = c.getParameterTypes();
		String[] list = new String[params.length];
		for (i = 0; i < params.length; i++) {
			String name = new String("Argument #"+i);
			list[i] = name;
		}
		return list;
	}
	 
	public static String[] showArgumentNames (Method m) {
		int i;
		Class[] params = m.getParameterTypes();
		String[] list = new String[params.length];
		for (i = 0; i < params.length; i++) {
			String name = new String("Argument #"+i);
			list[i] = name;
		}
		return list;
	}
	 
	/**
	 * Always the fixed label "RetVal", whatever the method.
	 */
	public static String showReturnName (Method m) {
		return new String("RetVal");
	}
	 
	/**
	 * index must be below the parameter count, or the array access throws
	 * ArrayIndexOutOfBoundsException; the type goes through typeName, so an int parameter yields
	 * java.lang.Integer.
	 */
	public static String showArgumentType (Constructor c, int index) {
		Class c1[] = c.getParameterTypes();
		return typeName (c1[index]);
	}

	public static String showArgumentType (Method m, int index) {
		Class c1[] = m.getParameterTypes();
		return typeName(c1[index]);
	}
	
	public static String showArgumentType (Field f) {
		Class c = f.getType();
		return typeName (c);	
	}
	
	/**
	 * Returns the fully qualified type name for Class t.  Handles
	 * primitive types properly, converting them to their java.lang
	 * object wrapper equivalents; array types are returned with
	 * their JVM class name.
	 */
	public static String typeName(Class t) {

		String tmpName;

		// All nine primitive Class objects, void included, are matched below, so every primitive
		// returns a wrapper name.
		if (t.isPrimitive()) {
			if (t == Boolean.TYPE)
				return new String("java.lang.Boolean");

			if (t == Character.TYPE)
				return new String("java.lang.Character");

			if (t == Byte.TYPE)
				return new String("java.lang.Byte");

			if (t == Short.TYPE)
				return new String("java.lang.Short");

			if (t == Integer.TYPE)
				return new String("java.lang.Integer");

			if (t == Long.TYPE)
				return new String("java.lang.Long");

			if (t == Float.TYPE)
				return new String("java.lang.Float");

			if (t == Double.TYPE)
				return new String("java.lang.Double");

			if (t == Void.TYPE)
				return new String("java.lang.Void");
		}

		// Arrays come back in JVM form, built from a new array of the same component type:
		// String[] gives "[Ljava.lang.String;" and int[] gives "[I".
		if (t.isArray()) {

			Class type=(t.getComponentType());			
			
			tmpName = new String(type.getName());

			Object myarray = Array.newInstance(type, 5);

			return myarray.getClass().getName();
		}
		
		// JAR file classes have names like [[[[Ljava.lang.string
		// this code will strip out the prefix and rename the
		// class as java.lang.string[][][][]
		String brackets = ""; 
		while(t.isArray())
		{
			brackets += "[]";
			t = t.getComponentType();
		}
		// Ordinary classes and interfaces return Class.getName(), for example java.lang.String.
		return t.getName() + brackets;
	}	
	 
	/**
	 * Returns only public declared methods; inherited methods are not included. Returns null if
	 * the class is missing or declares no methods, but an empty array if it declares methods and
	 * none are public.
	 */
	public static Method[] showDeclaredMethods (String className){
		try{
			Class c = Class.forName(className);
			Method[] method = c.getDeclaredMethods();
			if (method.length == 0)
				return null;
			else{
				Method temp[] = new Method[method.length];
				int elemCount =0;
				Method m;
				for (int i = 0; i < method.length; i++){
					m = method[i];
					int mod = m.getModifiers();
					if (Modifier.isPublic(mod) ){
						temp[elemCount++] = m;
					}
				}
				// When every method is public, the reflection array is returned as it is;
				// otherwise the first elemCount filled slots are copied into an array of exact
				// length.
				if (elemCount==method.length)
					 return method;
				else{
					Method[] retMethods= new Method[elemCount];
					System.arraycopy(temp,0, retMethods, 0,elemCount);
					return retMethods;	
				}
			}
		}
		catch(ClassNotFoundException ce){
			return null;
		}	
	}

// Some useful raw info. the same as getDeclaredMethods()
	public static String[] showDeclaredMethodsAsStrings (String className){
		try{
			Class c = Class.forName(className);
			Method[] method = c.getDeclaredMethods();
			if (method.length == 0)
				return null;
			else{
				String temp[] = new String[method.length];
				int elemCount =0;
				Method m;
				for (int i = 0; i < method.length; i++){					
					m = method[i];
					int mod = m.getModifiers();					
					if (Modifier.isPublic(mod) ){
						String methodStr=null;
						String ret="void";
						if (m.getReturnType() != null)
							ret = m.getReturnType().getName();
						methodStr = ret +" "+ m.getName()+"(";
						Class parArray[] = m.getParameterTypes();
						if (parArray!=null && parArray.length >0){
							int j;
							// Each parameter but the last is followed by a comma, and the last
							// closes the parenthesis, so no trailing comma appears.
							for ( j=0; j< parArray.length-1; j++){
								methodStr=methodStr+ parArray[j].getName()+",";
							}								
							methodStr = methodStr +parArray[parArray.length-1].getName()+")";
						}
						else methodStr=methodStr+")";
						temp[elemCount++] =methodStr;
					}
				}
				if (elemCount==method.length)
					 return temp;
				else{
					String[] retMethods= new String[elemCount];
					System.arraycopy(temp,0, retMethods, 0,elemCount);
					return retMethods;	
				}
			}
		}
		catch(ClassNotFoundException ce){
			return null;
		}	
	}

	/**
	 * Builds declaration-style text such as "public static int max(int,int)" or "public void
	 * write(byte[]) throws IOException", with each type shortened by getClassName and then strip.
	 */
	public static String[] showDeclaredMethodsAsDispStrs (String className){
		try{
			Class c = Class.forName(className);
			Method[] method = c.getDeclaredMethods();
			if (method.length == 0)
				return null;
			else{
				String temp[] = new String[method.length];
				int elemCount =0;
				Method m;
				for (int i = 0; i < method.length; i++){					
					m = method[i];
					int mod = m.getModifiers();					
					if (Modifier.isPublic(mod) ){
						String methodStr="public ";
						if (Modifier.isStatic(mod))
							methodStr = methodStr+"static ";
						String ret="void";
						if (m.getReturnType() != null)
							ret = strip(getClassName(m.getReturnType()));
						methodStr = methodStr+ret +" "+ m.getName()+"(";
						// Get the parameters of function
						Class parArray[] = m.getParameterTypes();
						if (parArray!=null && parArray.length >0){
							int j;
							for ( j=0; j< parArray.length-1; j++){
								methodStr=methodStr+ strip(getClassName(parArray[j]))+",";
							}								
							methodStr = methodStr +strip(
								getClassName(parArray[parArray.length-1]))+")";
						}
						else methodStr=methodStr+")";
						Class excptArray[] = m.getExceptionTypes();
						// The throws clause is added only when the method declares exceptions,
						// with the names separated by commas.
						if (excptArray !=null && excptArray.length >0){
							int k=0;
							methodStr=methodStr+" throws ";
							for ( k=0; k< excptArray.length-1; k++){
								methodStr=methodStr+ strip(getClassName(excptArray[k]))+",";
							}								
							methodStr = methodStr +
								strip(getClassName(excptArray[excptArray.length-1]));
						}
						temp[elemCount++] =methodStr;
					}
				}
				if (elemCount==method.length)
					 return temp;
				else{
					String[] retMethods= new String[elemCount];
					System.arraycopy(temp,0, retMethods, 0,elemCount);
					return retMethods;	
				}
			}
		}
		catch(ClassNotFoundException ce){
			return null;
		}	
	}

	/**
	 * getConstructors already returns only public constructors, so no filter is needed and temp is
	 * always full. Output uses the fully qualified class name and JVM parameter names, for example
	 * "java.lang.String([C)".
	 */
	public static String[] showConstructorsAsStrings (String className){
		try{
			Class c = Class.forName(className);
			Constructor[] construct = c.getConstructors();
			if (construct.length == 0)
				return null;
			else{
				String temp[] = new String[construct.length];
				int elemCount =0;
				Constructor m;
				for (int i = 0; i < construct.length; i++){					
					m = construct[i];
					String constStr=null;
					constStr = m.getName()+"(";
					Class parArray[] = m.getParameterTypes();
					if (parArray!=null && parArray.length >0){
						int j;
						for ( j=0; j< parArray.length-1; j++){
							constStr=constStr+ parArray[j].getName()+",";
						}								
						constStr = constStr +parArray[parArray.length-1].getName()+")";
					}
					else constStr=constStr+")";
					temp[elemCount++] =constStr;
				}
				return temp;
			}
		}
		catch(ClassNotFoundException ce){
			return null;
		}	
	}

	/**
	 * Same as showConstructorsAsStrings, but with a "public " prefix, short parameter and
	 * exception names and a throws clause. The constructor name itself stays fully qualified.
	 */
	public static String[] showConstructorsAsDispStrs (String className){
		try{
			Class c = Class.forName(className);
			Constructor[] construct = c.getConstructors();
			if (construct.length == 0)
				return null;
			else{
				String temp[] = new String[construct.length];
				int elemCount =0;
				Constructor m;
				for (int i = 0; i < construct.length; i++){					
					m = construct[i];
					String constStr=null;
					constStr = "public "+m.getName()+"(";
					Class parArray[] = m.getParameterTypes();
					if (parArray!=null && parArray.length >0){
						int j;
						for ( j=0; j< parArray.length-1; j++){
							constStr=constStr+ strip(getClassName(parArray[j]))+",";
						}								
						constStr = constStr +
							strip(getClassName(parArray[parArray.length-1]))+")";
					}
					else constStr=constStr+")";
					
					Class excptArray[] = m.getExceptionTypes();
					if (excptArray !=null && excptArray.length >0){
						int k=0;
						constStr=constStr+" throws ";
						for ( k=0; k< excptArray.length-1; k++){
							constStr=constStr+ strip(getClassName(excptArray[k]))+",";
						}								
						constStr = constStr +
							strip(getClassName(excptArray[excptArray.length-1]));
					}
					temp[elemCount++] =constStr;
				}
				return temp;
			}
		}
		catch(ClassNotFoundException ce){
			return null;
		}	
	}

	//Strip the trailing part after the last "." 
	//Do not handle arrays
	public static String strip(String nm)
	{									
		String name = nm;
		// The text after the last dot is kept, so a.b.Outer$Inner becomes Outer$Inner; a name with
		// no dot is returned unchanged.
		int lastDot = name.lastIndexOf('.');				
		if (lastDot != -1)						
			name = nm.substring(lastDot +1);
		return name;
	}

	public static String showReturnType (Method m) {
		Class c = m.getReturnType();
		return typeName(c);
	}
	
	/**
	 * Counts every declared field, whatever its modifiers; a missing class gives false.
	 */
	public static boolean hasFields (String className){
		try{
			Class t = Class.forName (className);
			Field f[] = t.getDeclaredFields();
			if (f.length!=0)
				return true;
			else
				return false;
		}
		catch(ClassNotFoundException ce) {
			return false;
		}		
	}
	
	/**
	 *	Extract info. about the public fields of a class
	 */
	public static String[] showDeclaredFieldsInfo (String typeName, int kindOfInfo){
		try{
			Class t = Class.forName (typeName);
			Field f[] = t.getDeclaredFields();
			if (f.length==0)
				return null;
			else{
				String fieldArray[] = new String[f.length];
				int elemCount=0;
				for (int i=0; i<f.length;i++){
					int mod = f[i].getModifiers();
					if (Modifier.isPublic(mod)){
						switch (kindOfInfo){
							case GETFIELDTYPENAME:
								fieldArray[elemCount] = (f[i].getType()).getName();
								break;
							case GETFIELDNAME:
								fieldArray[elemCount] = f[i].getName();
								break;
							case GETMODIFIERS:
								fieldArray[elemCount] = (f[i]).getModifiers()+"";
								break;
						} //end switch
						elemCount ++;
					}
				}
				
				// Trimmed the same way as showDeclaredMethods; if fields exist but none are
				// public, the result is an empty array, not null.
				if (elemCount==f.length)
					return fieldArray;
				else{
					String[] retArray = new String[elemCount];
					System.arraycopy(fieldArray, 0, retArray, 0,elemCount);
					return retArray;
				}
			}
		}
		catch(ClassNotFoundException ce) {
			return null;
		}		
	}

	/**
	 *    Returns the fully qualified class name.
	 */ 
	public static String getClassName(final Class c) {
		// Non-array types return getName() directly.
		if(!c.isArray())
			return c.getName();
		else {
			try {
				Class t = c;  int num = 0;
				// Unwraps every array level and counts them, so int[][] gives base int, num 2 and
				// the result "int[][]".
				while(t.isArray()) {
					t = t.getComponentType();
					num ++;
				}
				StringBuffer br = new StringBuffer(t.getName());
				for(int i=0; i<num; i++) 
					br.append("[]");
				return br.toString();
			}
			catch(OutOfMemoryError e) { throw e; }
			catch(StackOverflowError e) { throw e; }
			catch(ThreadDeath t) { throw t; }
			catch(Throwable t) { 
				// Any other failure falls back to the JVM name; the severe errors above are
				// rethrown instead.
				return c.getName();
			}
		}
	}

}
