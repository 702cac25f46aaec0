package com.cisco.wf.subsystems.ged125;

import java.io.Serializable;

/**
 * Script Level variables definition.
 * This class holds Script Level variables name and description.
 */
public class ExpCallVarObject implements Serializable
{
   static final long serialVersionUID = -4991793080106433052L;

   private String varName;
   private String description;

   /**
    * Both values are stored as given; null is accepted.
    */
   public ExpCallVarObject (String parVariableName, String parVariableDesc)
   {
      varName 	  = parVariableName;
      description   = parVariableDesc;
   }

   public String getVariableName ()
   {
      return varName;
   }
   
   public String getDescription ()
   {
      return description;
   }
}
