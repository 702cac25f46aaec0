/*
 * Reads a serialized workflow and upgrades the steps and variables that were written by an earlier
 * version. As each object finishes loading, resolveObject passes every bean step, except start and
 * end steps, to its bean's convert method along with a converter callback. The callback's requests
 * to add or remove variables and to replace, remove or insert steps are only queued at that point;
 * a stack tracks which step is being converted. When the workflow object itself resolves,
 * updateWorkflow applies the queued variable changes to the public and private context
 * definitions, then applies the step edits in a fixed order through a tree view of the workflow.
 * After that the done flag rejects any further variable requests.
 */
package com.cisco.wfframework.obj;

import com.cisco.util.ArrayEnumeration;
import com.cisco.wfapi.WFConvertable;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.variables.JavaObjectVariable;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is used to convert downlevel workflow variables, steps and
 * connections to latest variables, steps and connections.
 */

public class WFObjectInputStream extends ObjectInputStreamLoader implements WFObjectInput {


 /**
  * Returned to bean converters through getVersionId, so each converter can decide which upgrades
  * the stored workflow needs.
  */
 private final int versionId;
 private final WFDomainEditorInterface domain;
 /**
  * Shared by the converter and the beans for the whole stream; the shorter constructor supplies an
  * empty table with capacity 15.
  */
 private final Hashtable context;

 /**
  * Set in updateWorkflow's finally block, so even a failed workflow update makes every later
  * variable add or remove throw.
  */
 private boolean done=false;

 /**
  * Keyed by variable name; a repeated add for the same name updates the existing Pair instead of
  * adding a second one.
  */
 private final Hashtable newVars=new Hashtable(8);
 /**
  * Names of public variables to delete, each held once; deletion runs after additions in
  * updateWorkflow, so a name that is both added and removed ends up removed.
  */
 private final Vector oldVars=new Vector(8);
 private final Hashtable newPrivateVars=new Hashtable(8);
 private final Vector oldPrivateVars=new Vector(8);

 /**
  * Queues of step edits, applied in updateWorkflow only after the whole workflow has been read;
  * the replaced and inserted queues hold Steps records that pair the original step with its new
  * step.
  */
 private final Vector removedSteps=new Vector();
 private final Vector replacedSteps=new Vector();
 private final Vector insertedBeforeSteps=new Vector();
 private final Vector insertedAfterSteps=new Vector();
 private final Vector insertedAtSteps=new Vector();
 private final Vector updateBranchSteps=new Vector();

 /**
  * The top entry is the step that converter calls currently act on; resolveObject pushes it,
  * replace swaps it, remove pops it early, and the insert methods push a new step while a
  * convertable runs.
  */
 private final Stack step=new Stack();
 /**
  * True once remove() has popped the current step, so the finally blocks skip their own pop; while
  * it is true, remove, replace and the insert methods throw "not deserializing a step".
  */
 private boolean removed=false;
 /**
  * Records the last error thrown by a converter callback; resolveObject checks it after convert
  * returns, so the step still fails if the bean's convert code catches and swallows that error.
  */
 private IOException exception=null;

 public WFObjectInputStream(int versionId, InputStream in, ClassLoader loader,
  WFDomainEditorInterface domain) throws IOException,StreamCorruptedException{

  this(versionId,in,loader,domain,new Hashtable(15));
 }

 /**
  * Reading starts only inside the superclass constructor, so the state fields must be set before
  * any object is resolved.
  */
 public WFObjectInputStream(int versionId, InputStream in, ClassLoader loader,
  WFDomainEditorInterface domain, Hashtable context) throws IOException,
  StreamCorruptedException{

  super(in,loader);
  this.versionId=versionId;
  this.domain=domain;
  this.context=context;
  try{
   // Without this call the stream never invokes resolveObject, and no conversion would take place;
   // a SecurityException is rethrown unchecked with the same message.
   super.enableResolveObject(true);
  }
  catch(SecurityException e){
   throw new IllegalArgumentException(e.getMessage()); // shouldn't happen ...
  }
 }

 /**
  * Picks a variable type for a queued public variable in three passes: first a domain definition
  * whose type name equals pair.type exactly; then, if that name loads as a class, the first
  * definition whose type is assignable from it; otherwise a JavaObjectVariable. For example, a
  * pair of type java.lang.Integer with no definition of that name, but with one typed
  * java.lang.Number, gets a new instance of the Number definition. Each domain definition is cast
  * to WFNameValuePair.
  */
 private WFVariable createWFVariable(Pair pair){

  WFVariable var;
  WFVariable[] defs=domain.getVariableDefinitions();
  for(int i=0;i<defs.length;i++){
   if(((WFNameValuePair)defs[i]).getTypeName().equals(pair.type)){
    var=defs[i].newInstance();
    var.setName(pair.name);
    ((WFNameValuePair)var).setValue(pair.obj);
    return var;
   }
  }
  // getType returns null when the class can't be loaded, which skips the assignability pass
  // entirely.
  Class type=pair.getType();
  if(type!=null){
   Class dtype;
   for(int i=0;i<defs.length;i++){
    dtype=((WFNameValuePair)defs[i]).getType();
     if(dtype!=null&&dtype.isAssignableFrom(type)){
      var=defs[i].newInstance();
      var.setName(pair.name);
      ((WFNameValuePair)var).setValue(pair.obj);
      return var;
     }
   }
  }
  var=new JavaObjectVariable();
  var.setName(pair.name);
  ((WFNameValuePair)var).setValue(pair.obj);
  // Any failure to set the type name is ignored, so the fallback variable is still returned with
  // its name and value.
  try{
   ((JavaObjectVariable)var).setTypeName(pair.type);
  }
  catch(java.lang.Exception e){}
  return var;
 }

 /**
  * This is called by the object stream for every object after it has been read. A workflow object
  * triggers the batch update of its variables and steps. A bean step gets its bean converted while
  * it sits on top of the step stack. Non-I/O failures are wrapped in the nested Exception type,
  * because this method may only throw IOException. Every object is returned as it is, because
  * replacements and inserts are applied later to the workflow tree, not substituted here.
  */
 protected final Object resolveObject(Object obj) throws IOException{

  if( obj instanceof WFWorkflow ){
   try{
    updateWorkflow((WFWorkflow)obj);
    return obj;
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to update workflow",e);
   }
  }else if( obj instanceof WFBeanStep ){
   WFBeanStep bstep=(WFBeanStep)obj;
   // Start and end steps are never offered for conversion, so converter calls can never target
   // them.
   if(bstep.isStartable()||bstep.isEndable()) return obj;
   try{
    // These are reset per step, so a removal or error left over from the previous step doesn't
    // carry over.
    removed=false;
    step.push(bstep);
    exception=null;
    resolve(bstep.getBean());
    // This rethrows an error that a callback recorded even if the bean's convert code caught it.
    if( exception!=null ) throw exception;
    return bstep;
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to convert step: "+bstep.getBean(),e);
   }finally{
    // If remove() already popped the step, it isn't popped again. After a replace, the top is the
    // replacement step, so this pop removes that one. The removed flag stays true until the next
    // step resets it.
    if( !removed ){
     step.pop();
     removed=false;
    }
    exception=null;
   }
  }
  return obj;
 }

 /**
  * Only beans that implement WFConvertableStep are converted; other beans are left unchanged.
  * Subclasses may override this to change how a bean is converted.
  */
 protected void resolve(com.cisco.wfapi.step.WFStep step) throws IOException{
  if( step instanceof WFConvertableStep ) ((WFConvertableStep)step).convert(converter);
 }

 /**
  * The callback object handed to beans. Each method forwards to the matching method of the
  * enclosing stream. The overloads that take a jar file name or URL first wrap it in a WFJarFile
  * or WFJarURL location. Because the try block also covers the forwarded call, any non-I/O failure
  * from either step is reported as "unable to create location object".
  */
 private final WFConverter converter=new WFConverter(){

  public final int getVersionId(){
   return WFObjectInputStream.this.getVersionId();
  }

  public final Hashtable getContext(){
   return WFObjectInputStream.this.getContext();
  }

  // variables

  public final void addVar(String name, String type, Object obj)
  throws IOException{
   WFObjectInputStream.this.addVar(name,type,obj);
  }

  public final void addVar(String name, String type, Object obj, int attribute)
  throws IOException{
   WFObjectInputStream.this.addVar(name,type,obj,attribute);
  }

  public final void removeVar(String name) throws IOException{
   WFObjectInputStream.this.removeVar(name);
  }

  // private local variables

  public final void addPrivateVar(String name, String type, Object obj)
  throws IOException{
   WFObjectInputStream.this.addPrivateVar(name,type,obj);
  }

  public final void removePrivateVar(String name) throws IOException{
   WFObjectInputStream.this.removePrivateVar(name);
  }

  // replace, remove & insert steps

  public final void remove() throws IOException{
   WFObjectInputStream.this.remove();
  }

  public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName) throws IOException{
   return WFObjectInputStream.this.replace(beanInfoClassName);
  }

  public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, String jarFileName)
  throws IOException{
   try{
    return WFObjectInputStream.this.replace(beanInfoClassName,new WFJarFile(jarFileName));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, URL jarURL)
  throws IOException{
   try{
    return WFObjectInputStream.this.replace(beanInfoClassName,new WFJarURL(jarURL));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, int[] mapping)
  throws IOException{
   return WFObjectInputStream.this.replace(beanInfoClassName,mapping);
  }

  public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, String jarFileName, int[] mapping)
  throws IOException{
   try{
    return WFObjectInputStream.this.replace(beanInfoClassName, new WFJarFile(jarFileName), mapping);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, URL jarURL, int[] mapping)
  throws IOException{
   try{
    return WFObjectInputStream.this.replace(beanInfoClassName, new WFJarURL(jarURL), mapping);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName)
  throws IOException{
   return WFObjectInputStream.this.insertBefore(beanInfoClassName);
  }

  public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, String jarFileName)
  throws IOException{
   try{
    return WFObjectInputStream.this.insertBefore(beanInfoClassName,new WFJarFile(jarFileName));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, URL jarURL)
  throws IOException{
   try{
    return WFObjectInputStream.this.insertBefore(beanInfoClassName,new WFJarURL(jarURL));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
   WFConvertable convertable) throws IOException{
   return WFObjectInputStream.this.insertBefore(beanInfoClassName,convertable);
  }

  public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
   String jarFileName, WFConvertable convertable) throws IOException{
   try{
    return WFObjectInputStream.this.insertBefore(beanInfoClassName,new WFJarFile(jarFileName),
     convertable);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
   URL jarURL, WFConvertable convertable) throws IOException{
   try{
    return WFObjectInputStream.this.insertBefore(beanInfoClassName,new WFJarURL(jarURL),
     convertable);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName)
  throws IOException{
   return WFObjectInputStream.this.insertAfter(beanInfoClassName);
  }

  public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, String jarFileName)
  throws IOException{
   try{
    return WFObjectInputStream.this.insertAfter(beanInfoClassName,new WFJarFile(jarFileName));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, URL jarURL)
  throws IOException{
   try{
    return WFObjectInputStream.this.insertAfter(beanInfoClassName,new WFJarURL(jarURL));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName,
   WFConvertable convertable) throws IOException{
   return WFObjectInputStream.this.insertAfter(beanInfoClassName,convertable);
  }

  public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName,
   String jarFileName, WFConvertable convertable) throws IOException{
   try{
    return WFObjectInputStream.this.insertAfter(beanInfoClassName,new WFJarFile(jarFileName),
     convertable);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName,
   URL jarURL, WFConvertable convertable) throws IOException{
   try{
    return WFObjectInputStream.this.insertAfter(beanInfoClassName,new WFJarURL(jarURL),
     convertable);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName)
  throws IOException{
   return WFObjectInputStream.this.insertAt(connection,beanInfoClassName);
  }

  public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName, String jarFileName)
  throws IOException{
   try{
    return WFObjectInputStream.this.insertAt(connection,beanInfoClassName,new WFJarFile(jarFileName));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
   URL jarURL) throws IOException{
   try{
    return WFObjectInputStream.this.insertAt(connection,beanInfoClassName,new WFJarURL(jarURL));
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
   WFConvertable convertable) throws IOException{
   return WFObjectInputStream.this.insertAt(connection,beanInfoClassName,convertable);
  }

  public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
   String jarFileName, WFConvertable convertable) throws IOException{
   try{
    return WFObjectInputStream.this.insertAt(connection,beanInfoClassName,new WFJarFile(jarFileName),
     convertable);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
   URL jarURL, WFConvertable convertable) throws IOException{
   try{
    return WFObjectInputStream.this.insertAt(connection,beanInfoClassName,new WFJarURL(jarURL),
     convertable);
   }catch( IOException e ){
    throw e;
   }catch( java.lang.Exception e ){
    throw new Exception("unable to create location object",e);
   }
  }

  public final void updateStepBranch() throws IOException{
   WFObjectInputStream.this.updateStepBranch();
  }
 };

 /**
  * Applies everything queued while the steps were being converted: first public variables, then
  * private variables, then step edits in this order: branch updates, removals, replacements,
  * inserts before, inserts after, and inserts at a connection. The tree is built before any change
  * so that each queued original step can be found in it as a node.
  */
 private void updateWorkflow(WFWorkflow workflow) throws IOException{

  try{

   WFTreeWorkflow tree=new WFTreeWorkflow(workflow);

   WFWorkflowContextDefinition def=workflow.contextDefinition;
   Vector pairs=def.variables;
   Vector names=def.names;
   Vector attributes=def.attributes;
   WFNameValuePair opair;
   Pair pair;
   String name;
   int index;

   // A fixed list of private variable names is queued for removal on every load; this must run
   // before done is set, which the finally block guarantees.
   removePrivateVariables();
   if( !newVars.isEmpty()||!oldVars.isEmpty() ){
    for(Enumeration e=newVars.elements();e.hasMoreElements();){
     pair=(Pair)e.nextElement();
     name=pair.name;
     index=names.indexOf(name);
     if( index!=-1 ){
      opair=(WFNameValuePair)pairs.elementAt(index);
      // A name already present in the stored context keeps its entry only if the type names match
      // exactly; otherwise the load fails.
      if( !opair.getTypeName().equals(pair.type) )
       throw new IOException("duplicated public variable with different type: "+opair.getTypeName());
      opair.setValue(pair.obj);
      // Attribute bits are combined rather than replaced. For example, a stored 1 and a queued 4
      // give 5.
      attributes.set(index,new Integer(((Integer)attributes.elementAt(index)).intValue()|pair.attribute));
     }
     else{
      // The three vectors are parallel by index, so a new variable is appended to all of them
      // together to keep the indexes aligned.
      pairs.addElement(createWFVariable(pair));
      names.addElement(name);
      attributes.addElement(new Integer(pair.attribute));
     }
    }
    for(Enumeration e=oldVars.elements();e.hasMoreElements();){
     name=(String)e.nextElement();
     index=names.indexOf(name);
     if( index!=-1 ){
      // The removal is done at the same index in all three parallel vectors.
      pairs.removeElementAt(index);
      names.removeElementAt(index);
      attributes.removeElementAt(index);
     }
    }
   }

   WFWorkflowModifiableContext pdef=workflow.contextDefinitionPrivate;
   Vector ppairs=((WFWorkflowContextDefinition)pdef).variables;
   Vector pnames=((WFWorkflowContextDefinition)pdef).names;
   if( !newPrivateVars.isEmpty()||!oldPrivateVars.isEmpty() ){
    for(Enumeration e=newPrivateVars.elements();e.hasMoreElements();){
     pair=(Pair)e.nextElement();
     name=pair.name;
     index=pnames.indexOf(name);
     if( index!=-1 ){
      opair=(WFNameValuePair)ppairs.elementAt(index);
      if( !opair.getTypeName().equals(pair.type) )
       throw new IOException("duplicated private variable with different type: "+opair.getTypeName());
      // A new pair keeps the stored name and type name and takes only the queued value; private
      // variables carry no attributes.
      ppairs.set(index,new WFNameValuePair(opair.getName(),opair.getTypeName(),pair.obj));
     }
     else{
      ppairs.addElement(new WFNameValuePair(name,pair.type,pair.obj));
      pnames.addElement(name);
     }
    }
    for(Enumeration e=oldPrivateVars.elements();e.hasMoreElements();){
     name=(String)e.nextElement();
     index=pnames.indexOf(name);
     if( index!=-1 ){
      ppairs.removeElementAt(index);
      pnames.removeElementAt(index);
     }
    }
   }

   // New definition objects are built from the edited vectors, so the workflow sees the changes
   // even though the vectors were edited in place.
   workflow.setContextDefinition(new WFWorkflowContextDefinition(pairs,attributes));
   workflow.contextDefinitionPrivate=new WFWorkflowModifiableContext(ppairs);

   // Each step queued by updateStepBranch is set again on its own tree node after its conversion.
   if( !updateBranchSteps.isEmpty() ){
    WFTreeWorkflowNode node;
    for(Enumeration e=updateBranchSteps.elements();e.hasMoreElements();){
     WFStep myStep=(WFStep)e.nextElement();
     myStep.getConnections().size();
     node=tree.getTreeWorkflowNode(myStep);
     node.setStep(myStep);
    }
   }

   if( !removedSteps.isEmpty() ){
    WFTreeWorkflowNode node;
    for(Enumeration e=removedSteps.elements();e.hasMoreElements();){
     node=tree.getTreeWorkflowNode((WFStep)e.nextElement());
     node.delete();
    }
   }

   if( !replacedSteps.isEmpty() ){
    WFTreeWorkflowNode node;
    Steps steps;
    for(Enumeration e=replacedSteps.elements();e.hasMoreElements();){
     steps=(Steps)e.nextElement();
     node=tree.getTreeWorkflowNode(steps.origStep);
     // The mapping passes along the int table that replace checked against the new step's
     // connection count, or null when none was given.
     node.setStep(steps.newStep,steps.mapping);
    }
   }

   if( !insertedBeforeSteps.isEmpty() ){
    WFTreeWorkflowNode node;
    Steps steps;
    for(Enumeration e=insertedBeforeSteps.elements();e.hasMoreElements();){
     steps=(Steps)e.nextElement();
     node=tree.getTreeWorkflowNode(steps.origStep);
     node.insertBefore(steps.newStep);
    }
   }

   if( !insertedAfterSteps.isEmpty() ){
    WFTreeWorkflowNode node;
    Steps steps;
    for(Enumeration e=insertedAfterSteps.elements();e.hasMoreElements();){
     steps=(Steps)e.nextElement();
     node=tree.getTreeWorkflowNode(steps.origStep);
     node.insertAfter(steps.newStep);
    }
   }

   if( !insertedAtSteps.isEmpty() ){
    WFTreeWorkflowNode node;
    Steps steps;
    for(Enumeration e=insertedAtSteps.elements();e.hasMoreElements();){
     steps=(Steps)e.nextElement();
     node=tree.getTreeWorkflowNode(steps.origStep);
     // The connection index is the one the converter passed to insertAt.
     node.insertAt(steps.connection,0,steps.newStep);
    }
   }

   // The upgraded workflow is marked as unmodified once all edits are applied.
   workflow.setModifiedFlag(false);

  }finally{
   done=true;
  }
 }

 /**
  * Each name is a fixed prefix joined to a suffix. Removal has no effect when the name is absent
  * from the private context.
  */
 private void removePrivateVariables() throws IOException {
  String name="C6E09414-FE87-11d2-A3CA-00108300BD05_" + "CallObserver";
  removePrivateVar(name);
  name="C6E09414-FE87-11d2-A3CA-00108300BD05_" + "QUEUABLE_CONTACT";
  removePrivateVar(name);
  name="C6E09414-FE87-11d2-A3CA-00108300BD05_" + "Contact";
  removePrivateVar(name);
  name="CFF0A462-560A-11d4-9D42-0090273E8786_" + "HTTPREQUEST";
  removePrivateVar(name);
  name="CFF0A462-560A-11d4-9D42-0090273E8786_" + "HTTPRESPONSE";
  removePrivateVar(name);
  name="C6E09414-FE87-11d2-A3CA-00108300BD05_" + "GED125Call";
  removePrivateVar(name);
  name="C6E09414-FE87-11d2-A3CA-00108300BD05_" + "GED125ScriptRequest";
  removePrivateVar(name);
 }

 protected final void addVar(String name, String type, Object obj) throws IOException{
  addVar(name,type,obj,0);
 }

 /**
  * When the same name is queued twice with the same type, the last value wins and the attribute
  * bits are combined. For example, adding with 2 and then with 8 leaves 10. A different type
  * throws. Each error is also stored in exception, so resolveObject fails the step even if the
  * caller swallows the error.
  */
 protected final void addVar(String name, String type, Object obj, int attribute) throws IOException{
  if( done ) throw exception=new IOException("workflow already deserialized");
  Pair pair=(Pair)newVars.get(name);
  if( pair!=null ){
   if( !pair.type.equals(type) ){
    throw exception=new IOException("duplicated public variable with different type: "+pair.type);
   }
   pair.obj=obj;
   pair.attribute|=attribute;
  }
  else newVars.put(name,new Pair(name,type,obj,attribute));
 }

 protected final void removeVar(String name) throws IOException{
  if( done ) throw exception=new IOException("workflow already deserialized");
  // A name already queued is not added again.
  synchronized( oldVars ){
   if( !oldVars.contains(name) ) oldVars.addElement(name);
  }
 }

 /**
  * This applies the same merge rule as addVar, minus attributes: the same type replaces the queued
  * value, and a different type throws.
  */
 protected final void addPrivateVar(String name, String type, Object obj) throws IOException{
  if( done ) throw exception=new IOException("workflow already deserialized");
  Pair pair=(Pair)newPrivateVars.get(name);
  if( pair!=null ){
   if( !pair.type.equals(type) )
    throw exception=new IOException("duplicated public variable with different type: "+pair.type);
   pair.obj=obj;
  }
  else newPrivateVars.put(name,new Pair(name,type,obj));
 }

 protected final void removePrivateVar(String name) throws IOException{
  if( done ) throw exception=new IOException("workflow already deserialized");
  synchronized( oldPrivateVars ){
   if( !oldPrivateVars.contains(name) ) oldPrivateVars.addElement(name);
  }
 }

 /**
  * This deletes the step under conversion. The step must have exactly one output connection. The
  * step is popped at once and removed is set, so the enclosing finally block doesn't pop again.
  * Any later step edit in the same conversion throws. If no step is being converted, peek throws
  * EmptyStackException.
  */
 protected final void remove() throws IOException{
  WFStep st;
  if(removed) throw exception=new IOException("not deserializing a step");
  st=(WFStep)step.peek();
  if( st.getConnections().size()!=1 )
   throw exception=new IOException("the step has more then 1 output connection");
  ((WFConnection)st.getConnections().firstElement()).getTo();
  synchronized( removedSteps ){
   if( !removedSteps.contains(st) ) removedSteps.addElement(st);
  }
  step.pop();
  removed=true;
 }

 protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName) throws IOException{
  return replace(beanInfoClassName,(WFClassLocation)null,(int[])null);
 }

 protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName,
  WFClassLocation location) throws IOException{

  return replace(beanInfoClassName,location,(int[])null);
 }

 protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, int[] mapping)
  throws IOException{

  return replace(beanInfoClassName,(WFClassLocation)null,mapping);
 }

 /**
  * This builds the new bean step from the bean info class name and optional location; a null
  * location is passed on to WFBeanStep as it is. A mapping, when given, must have one entry per
  * connection of the new step. For example, a new step with 3 connections needs a mapping of
  * length 3. The new step replaces the original on the stack, so later calls in the same
  * conversion act on the replacement. Its bean is returned so the caller can set it up.
  */
 protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, WFClassLocation location,
  int[] mapping) throws IOException{

  WFBeanStep bstep;
  WFStep step;
  int size;

  if(removed) throw exception=new IOException("not deserializing a step");
  try{
   bstep=new WFBeanStep(beanInfoClassName,location);
  }
  catch(IOException e){
   throw exception=e;
  }
  catch(java.lang.Exception e){
   throw exception=new Exception("unable to create bean step",e);
  }
  if( mapping!=null ){
   size=bstep.getConnections().size();
   if( mapping.length!=size )
    throw exception=new IOException("connections mapping table size is invalid");
  }
  // After an earlier replace, the top is that earlier replacement, so the record pairs the two new
  // steps rather than the original one.
  step=(WFStep)this.step.peek();
  synchronized( replacedSteps ){
   replacedSteps.addElement(new Steps(step,bstep,mapping));
  }
  synchronized( this.step ){
   this.step.pop();
   this.step.push(bstep);
  }
  return bstep.getBean();
 }

 protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName) throws IOException{
  return insertBefore(beanInfoClassName,(WFClassLocation)null,(WFConvertable)null);
 }

 protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
  WFClassLocation location) throws IOException{

  return insertBefore(beanInfoClassName,location,(WFConvertable)null);
 }

 protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
  WFConvertable convertable) throws IOException{

  return insertBefore(beanInfoClassName,(WFClassLocation)null,convertable);
 }

 /**
  * This queues a new step to go before the one being converted; the current step stays on top of
  * the stack. When a convertable is given, the new step is pushed while it runs, so its converter
  * calls, including remove, act on the new step; afterwards the current step is on top again. The
  * new step's bean is returned.
  */
 protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, WFClassLocation location,
  WFConvertable convertable) throws IOException{

  WFBeanStep bstep;
  WFStep step;

  if(removed) throw exception=new IOException("not deserializing a step");
  try{
   bstep=new WFBeanStep(beanInfoClassName,location);
  }
  catch(IOException e){
   throw exception=e;
  }
  catch(java.lang.Exception e){
   throw exception=new Exception("unable to create bean step",e);
  }
  step=(WFStep)this.step.peek();
  synchronized( insertedBeforeSteps ){
   if( !insertedBeforeSteps.contains(bstep) )
    insertedBeforeSteps.addElement(new Steps(step,bstep));
  }
  com.cisco.wfapi.step.WFStep bean=bstep.getBean();
  if( convertable!=null ) try{
   this.step.push(bstep);
   removed=false;
   convertable.convert(bean,converter);
  }finally{
   if( !removed ){
    this.step.pop();
    removed=false;
   }
  }
  return bean;
 }

 protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName) throws IOException{
  return insertAfter(beanInfoClassName,(WFClassLocation)null,(WFConvertable)null);
 }

 protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName,
  WFClassLocation location) throws IOException{

  return insertAfter(beanInfoClassName,location,(WFConvertable)null);
 }

 protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName,
  WFConvertable convertable) throws IOException{

  return insertAfter(beanInfoClassName,(WFClassLocation)null,convertable);
 }

 /**
  * This works like insertBefore, except that the new step goes after the current step in the tree.
  */
 protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, WFClassLocation location,
  WFConvertable convertable) throws IOException{

  WFBeanStep bstep;
  WFStep step;

  if(removed) throw exception=new IOException("not deserializing a step");
  try{
   bstep=new WFBeanStep(beanInfoClassName,location);
  }
  catch(IOException e){
   throw exception=e;
  }
  catch(java.lang.Exception e){
   throw exception=new Exception("unable to create bean step",e);
  }
  step=(WFStep)this.step.peek();
  synchronized( insertedAfterSteps ){
   if( !insertedAfterSteps.contains(bstep) )
    insertedAfterSteps.addElement(new Steps(step,bstep));
  }
  com.cisco.wfapi.step.WFStep bean=bstep.getBean();
  if( convertable!=null ) try{
   this.step.push(bstep);
   removed=false;
   convertable.convert(bean,converter);
  }finally{
   if( !removed ){
    this.step.pop();
    removed=false;
   }
  }
  return bean;
 }

 protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName)
  throws IOException{

  return insertAt(connection,beanInfoClassName,(WFClassLocation)null,(WFConvertable)null);
 }

 protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
  WFClassLocation location) throws IOException{

  return insertAt(connection,beanInfoClassName,location,(WFConvertable)null);
 }

 protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
  WFConvertable convertable) throws IOException{

  return insertAt(connection,beanInfoClassName,(WFClassLocation)null,convertable);
 }

 /**
  * This works like insertBefore, but it also records the connection index that updateWorkflow
  * passes to the tree node's insertAt. The other Steps records store -1 in that slot.
  */
 protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName, WFClassLocation location,
  WFConvertable convertable) throws IOException{

  WFBeanStep bstep;
  WFStep step;

  if(removed) throw exception=new IOException("not deserializing a step");
  try{
   bstep=new WFBeanStep(beanInfoClassName,location);
  }
  catch(IOException e){
   throw exception=e;
  }
  catch(java.lang.Exception e){
   throw exception=new Exception("unable to create bean step",e);
  }
  step=(WFStep)this.step.peek();
  synchronized( insertedAtSteps ){
   if( !insertedAtSteps.contains(bstep) )
    insertedAtSteps.addElement(new Steps(step,bstep,connection));
  }
  com.cisco.wfapi.step.WFStep bean=bstep.getBean();
  if( convertable!=null ) try{
   this.step.push(bstep);
   removed=false;
   convertable.convert(bean,converter);
  }finally{
   if( !removed ){
    this.step.pop();
    removed=false;
   }
  }
  return bean;
 }

 /**
  * This marks the step under conversion, once, for a branch update in updateWorkflow. Unlike the
  * other step edits, it doesn't check the removed flag.
  */
 public final void updateStepBranch() throws IOException{
  WFStep st=(WFStep)step.peek();
  synchronized( updateBranchSteps ){
   if( !updateBranchSteps.contains(st) ) updateBranchSteps.addElement(st);
  }
 }

 /**
  * get version id of the workflow being deserialized
  * @return version id of the workflow
  */

 public final int getVersionId(){
  return versionId;
 }

 /**
  * get context used to pass work object between the converter and
  * the beans
  * @return context hash table
  */

 public final Hashtable getContext(){
  return context;
 }

 //***********************************************************
 //       P A I R
 //***********************************************************

 static class Pair{

  /**
   * The type name, matched exactly against stored and domain definitions, and loaded by getType.
   */
  public String name;
  public String type;
  public Object obj;
 /**
  * Bit flags; merged by OR when the same variable is added more than once.
  */
 public int attribute;

  Pair(String name, String type, Object obj){
  this(name,type,obj,0);
  }

  Pair(String name, String type, Object obj, int attribute){
   this.name=name;
   this.type=type;
   this.obj=obj;
   this.attribute=attribute;
  }

  /**
   * This loads the class with Class.forName, which uses this class's own loader, not the loader
   * given to the stream. It returns null when the class is not found.
   */
  public Class getType(){
   Class clazz=null;
   try{
    clazz=Class.forName(type);
   }
   catch(ClassNotFoundException e){}
   return clazz;
  }
 }

 //***********************************************************
 //       S T E P S
 //***********************************************************

 static class Steps{

  /**
   * The step already in the workflow that the tree node is looked up by.
   */
  public WFStep origStep;
  public WFStep newStep;
  /**
   * This is null when no mapping was given; otherwise it holds the mapping entries as Integers, in
   * order.
   */
  public Enumeration mapping;
  /**
   * This is -1 unless the record comes from insertAt.
   */
  public int connection;

  Steps(WFStep origStep, WFStep newStep){
   this(origStep,newStep,(int[])null,-1);
  }

  Steps(WFStep origStep, WFStep newStep, int connection){
   this(origStep,newStep,(int[])null,connection);
  }

  Steps(WFStep origStep, WFStep newStep, int[] mapping){
   this(origStep,newStep,mapping,-1);
  }

  /**
   * Copies the int mapping into Integer objects, because the tree's setStep takes it as an
   * Enumeration.
   */
  Steps(WFStep origStep, WFStep newStep, int[] mapping, int connection){
   Integer[] m;
   this.origStep=origStep;
   this.newStep=newStep;
   if( mapping!=null ){
    m=new Integer[mapping.length];
    for(int i=0;i<mapping.length;i++) m[i]=new Integer(mapping[i]);
    this.mapping=new ArrayEnumeration(m);
   }
   else this.mapping=null;
   this.connection=connection;
  }
 }

 // ***********************************************************
 //       E X C E P T I O N
 // ***********************************************************

 /**
  * When an exception occurs while converting a workflow or a step, it is
  * wrapped up in an exception of this type which is thrown out.
 */

 public static class Exception extends IOException{

  /**
   * The wrapped cause, kept separately, so that getMessage and printStackTrace can report it after
   * this exception's own text.
   */
  public Throwable detail;

  Exception(){
   super();
  }

  Exception(String s){
   super(s);
  }

  Exception(String s, Throwable ex){
   super(s);
   detail=ex;
  }

  /**
   * This appends the cause's toString after the message. For example, "unable to update workflow"
   * wrapping an IllegalStateException reads "unable to update workflow; nested exception is:",
   * then a new line and a tab, then "java.lang.IllegalStateException".
   */
  public String getMessage(){
   if(detail==null) return super.getMessage();
   return super.getMessage()+"; nested exception is: \n\t"+detail.toString();
  }

  public void printStackTrace(){
   printStackTrace(System.err);
  }

  /**
   * This holds the stream's lock, so the outer and nested traces print as one block and other
   * writers locking the same stream can't interleave.
   */
  public void printStackTrace(PrintStream ps){
   synchronized(ps){
    super.printStackTrace(ps);
    if(detail!=null){
     ps.print("\n\tnested stack trace is: \n\t");
     detail.printStackTrace(ps);
    }
   }
  }

  /**
   * This does the same as the PrintStream version, for writers.
   */
  public void printStackTrace(PrintWriter pw){
   synchronized(pw){
    super.printStackTrace(pw);
    if(detail!=null){
     pw.print("\n\tnested stack trace is: \n\t");
     detail.printStackTrace(pw);
    }
   }
  }
 }
}
