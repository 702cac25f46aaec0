package com.cisco.wfapi;

import com.cisco.wfapi.step.WFStep;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Interface <code>WFConverter</code> provides methods that are needed when steps should be
 * replaced while CORE is upgraded to a higher version number.
 * It is differentiated between VAR-tree-manipulations and step-manipulations.
 */
public interface WFConverter {

    /**
     * This method returns a version id which is implicitly increased with every
     * heading release and set to 0 for every minor release. The engine automatically compares the version-id from this version
     * with the former recent version and, in case there is a difference, increases
     * the version of the whole call. As a side effect, version-id's from scripts are set to the current Core level.
     * But they are not converted until a <code>WFConvertable</code> interface is leftover in the script.
     *
     * @return the current version as int (major: first number; minor: second number)
     */
    int getVersionId();

    /**
     * Needed in cases where copies of VAR-context's from former releases must be used
     * in a modified way (e.g. values are re-prepared).
     *
     * @return the current context Hashtable.
     */
    Hashtable getContext();

    /**
     * Sets a new VAR in the VAR-tree. If type is a valid Java-Class-Name, the Java-Class
     * is used automatically in the new VAR, otherwise WFDataType will be loaded and set.
     *
     * @param   <i>name</i>      String: new name for the VAR
     * @param   <i>type</i>      String: optional type enclosed by []
     * @param   <i>value</i>     Object: a value that must fit the type if type is != null
     */
    void addVar(String name, String type, Object value) throws IOException;

    /**
     * Sets a new VAR in the VAR-tree. If type is a valid Java-Class-Name, the Java-Class
     * is used automatically in the new VAR, otherwise WFDataType will be loaded and set.
     *
     * @param   <i>name</i>      String: new name for the VAR
     * @param   <i>type</i>      String: optional type enclosed by []
     * @param   <i>value</i>     Object: a value that must fit the type if type is != null
     * @param   <i>attribute</i> int: one of IN_PARAM, OUT_PARAM or PARAM
     */
    void addVar(String name, String type, Object value, int attribute) throws IOException;

    /**
     * Removes a VAR from the VAR-tree.
     *
     * @param   <i>name</i>  String: name of the VAR which gets removed
     */
    void removeVar(String name) throws IOException;

    /**
     * Adds a VAR which is not accessible while the script is running currently but should be used internally
     * once the conversion is finished. Use this method with care: don't use names that end with
     * one of the following: .{0,1,2,3,4,5,6,7,8,9} because this convention is used in the engine.
     *
     * @param   <i>name</i>      String: new name for the VAR
     * @param   <i>type</i>      String: optional type enclosed by []
     * @param   <i>value</i>     Object: a value that must fit the type if type is != null
     */
    void addPrivateVar(String name, String type, Object value) throws IOException;

    /**
     * Removes a locally used VAR from the VAR-tree.
     *
     * @param   <i>name</i>  String: name of the VAR which gets removed
     */
    void removePrivateVar(String name) throws IOException;

    /**
     * Removes the step which calls this <code>WFConverter</code> interface.
     */
    void remove() throws IOException;

    /**
     * Replaces the actual step (which calls this method here) with a JAVA-step, which class
     * in the selected script is called <code>name</code>.
     *
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @return   <code>WFStep</code> that replaces the actual step if possible else null. You must cast it to a real JAVA-step.
     */

    WFStep replace(String name) throws IOException;
    /**
     * Replaces the actual step (which calls this method here) with a JAVA-step, which class
     * is called <code>name</code> in the selected script.
     *
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>scriptName</i>  String: name of the new file
     * @return   <code>WFStep</code> that replaces the actual step if possible else null. You must cast it to a real JAVA-step.
     */
    WFStep replace(String name, String scriptName) throws IOException;

    /**
     * Replaces the actual step (which calls this method here) with a JAVA-step, which class
     * is called <code>name</code> in the selected script.
     *
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  URL: URL of the new file
     * @return   <code>WFStep</code> that replaces the actual step if possible else null. You must cast it to a real JAVA-step.
     */
    WFStep replace(String name, URL scriptUrl) throws IOException;

    /**
     * Replaces the actual step (which calls this method here) with a JAVA-step, which class
     * is called <code>name</code> in the selected script.<br>
     * The arguments of this method equal those from the method insertAfter.
     * As a result, the next step is executed, and this is what the <code>homeTree</code> is for.
     *
     * @param    <i>name</i>      String: name of the new class you want to invoke
     * @param    <i>homeTree</i>  int[]: homeTree
     * @return   <code>WFStep</code> that replaces the actual step if possible else null. You must cast it to a real JAVA-step.
     */
    WFStep replace(String name, int[] homeTree) throws IOException;
    /**
     * Replaces the actual step (which calls this method here) with a JAVA-step, which class
     * is called <code>name</code> in the selected script.<br>
     * The arguments of this method equal those from the method insertAfter.
     * As a result, the next step is executed, and this is what the <code>homeTree</code> is for.
     *
     * @param    <i>name</i>      String: name of the new class you want to invoke
     * @param    <i>scriptName</i> String: name of the new file
     * @param    <i>homeTree</i>  int[]: homeTree
     * @return   <code>WFStep</code> that replaces the actual step if possible else null. You must cast it to a real JAVA-step.
     */
    WFStep replace(String name, String scriptName, int[] homeTree) throws IOException;

    /**
     * Replaces the actual step (which calls this method here) with a JAVA-step, which class
     * is called <code>name</code> in the selected script.<br>
     * The arguments of this method equal those from the method insertAfter.
     * As a result, the next step is executed, and this is what the <code>homeTree</code> is for.
     *
     * @param    <i>name</i>      String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  URL: URL of the new file
     * @param    <i>homeTree</i>  int[]: homeTree
     * @return   <code>WFStep</code> that replaces the actual step if possible else null. You must cast it to a real JAVA-step.
     */
    WFStep replace(String name, URL scriptUrl, int[] homeTree) throws IOException;

    /**
     * Inserts one more step before the actual step (which calls this method).
     * Handles like <code>insertAfter</code> but this step is included as first step, the next step in this loop
     * is the actual step, from which this method was called.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertBefore(String name) throws IOException;

    /**
     * Inserts one more step before the actual step (which calls this method).
     * Handles like <code>insertAfter</code> but this step is included as first step, the next step in this loop
     * is the actual step, from which this method was called.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptName</i>  String: name of the new file
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertBefore(String name, String scriptName) throws IOException;

    /**
     * Inserts one more step before the actual step (which calls this method).
     * Handles like <code>insertAfter</code> but this step is included as first step, the next step in this loop
     * is the actual step, from which this method was called.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  URL: URL of the new file
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertBefore(String name, URL scriptUrl) throws IOException;

    /**
     * Inserts one more step before the actual step (which calls this method).
     * Handles like <code>insertAfter</code> but this step is included as first step, the next step in this loop
     * is the actual step, from which this method was called.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>      String: name of the new class you want to invoke
     * @param    <i>convertable</i>      <code>WFConvertable</code>: a class you want to include before
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertBefore(String name, WFConvertable convertable) throws IOException;

    /**
     * Inserts one more step before the actual step (which calls this method).
     * Handles like <code>insertAfter</code> but this step is included as first step, the next step in this loop
     * is the actual step, from which this method was called.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>      String: name of the new class you want to invoke
     * @param    <i>scriptName</i> String: name of the new file
     * @param    <i>convertable</i>      <code>WFConvertable</code>: a class you want to include before
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertBefore(String name, String scriptName, WFConvertable convertable) throws IOException;

    /**
     * Inserts one more step before the actual step (which calls this method).
     * Handles like <code>insertAfter</code> but this step is included as first step, the next step in this loop
     * is the actual step, from which this method was called.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  URL: URL of the new file
     * @param    <i>convertable</i>      <code>WFConvertable</code>: a class you want to include before
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertBefore(String name, URL scriptUrl, WFConvertable convertable) throws IOException;

    /**
     * Inserts one more step after the actual step (which calls this method).
     * If the method 'replace' is called, the
     * actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAfter(String name) throws IOException;

    /**
     * Inserts one more step after the actual step (which calls this method).
     * If the method 'replace' is called, the
     * actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptName</i>  : name of the new file
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAfter(String name, String scriptName) throws IOException;

    /**
     * Inserts one more step after the actual step (which calls this method).
     * If the method 'replace' is called, the
     * actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  if classes of the selected script must be used
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAfter(String name, URL scriptUrl) throws IOException;

    /**
     * Inserts one more step after the actual step (which calls this method).
     * If the method 'replace' is called, the
     * actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>name</i>      String: name of the new class you want to invoke
     * @param    <i>convertable</i>      a class you want to include as last step
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAfter(String name, WFConvertable convertable) throws IOException;

    /**
     * Inserts one more step after the actual step.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptName</i> name of the new file
     * @param    <i>convertable</i>      a class you want to include as last step
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAfter(String name, String scriptName, WFConvertable convertable) throws IOException;

    /**
     * Inserts one more step after the actual step.
     *
     * @param    <i>name</i>  String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  if classes of the selected script must be used
     * @param    <i>convertable</i>      a class you want to include as last step
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAfter(String name, URL scriptUrl, WFConvertable convertable) throws IOException;

    /**
     * Inserts one step at the given position if this position it is within the list of executed steps.
     * If the method 'replace' is also called, the actual method can be overwritten - functionality is disabled then.
     *
     * @param    <i>index</i>  int: specifies the given position where to insert the step. This insertion actually
     * only takes place if the index lies within the execution list. So if index is higher than the actual number
     * of executed steps, it does <u>not</u> take place yet.
     * @param    <i>name</i>   String: name of the new step
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAt(int index, String name) throws IOException;

    /**
     * Inserts one step at the given class name in the selected script.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>index</i>  int: specifies the given position where to insert the step
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>scriptName</i> name of the new file
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAt(int index, String name, String scriptName) throws IOException;

    /**
     * Inserts one step at the given class name in the selected script.
     * If the method 'replace' is called, the actual method can be overwritten - the functionality is disabled then.
     *
     * @param    <i>index</i>  int: specifies the given position where to insert the step
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i>  if classes of the selected script must be used
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAt(int index, String name, URL scriptUrl) throws IOException;

    /**
     * Inserts one step at the given class-position.
     * If the method 'replace' is called, the actual method can be overwritten -
     * functionality is disabled then.
     *
     * @param    <i>index</i>  int: specifies the given position where to insert the step
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>convertable</i>   you can insert a <code>WFConvertable</code> JAVA step here
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAt(int index, String name, WFConvertable convertable) throws IOException;

    /**
     * Inserts one step at the given name-position.
     * If the method 'replace' is called, the actual method can be overwritten -
     * functionality is disabled then.
     *
     * @param    <i>index</i>  int: specifies the given position where to insert the step
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>scriptName</i>  if classes of the selected script must be used
     * @param    <i>convertable</i>   you can insert a <code>WFConvertable</code> JAVA step here
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAt(int index, String name, String scriptName, WFConvertable convertable) throws IOException;

    /**
     * Inserts one step at the given name-position.
     * If the method 'replace' is called, the actual method can be overwritten -
     * functionality is disabled then.
     *
     * @param    <i>index</i>  int: specifies the given position where to insert the step
     * @param    <i>name</i>   String: name of the new class you want to invoke
     * @param    <i>scriptUrl</i> the URL of the class
     * @param    <i>convertable</i>   you can insert a <code>WFConvertable</code> JAVA step here
     * @return   <code>WFStep</code>: the new step if possible, else null.
     */
    WFStep insertAt(int index, String name, URL scriptUrl, WFConvertable convertable) throws IOException;

    /**
     * Updates the flags of all VARs and steps.
     *
     * @exception IOException if the update fails
     */
    void updateStepBranch() throws IOException;

}
