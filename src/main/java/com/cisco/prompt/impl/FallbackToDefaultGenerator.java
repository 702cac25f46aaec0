/*
 * Unchecked exception that carries a generator name, a prompt type, a key and an argument array,
 * along with a generator field that starts null and can be set after construction.
 */
package com.cisco.prompt.impl;

import com.cisco.prompt.PromptGenerator;

class FallbackToDefaultGenerator extends RuntimeException {

   final String generatorName;
   final String type;
   final String key;
   final Object[] args;
   PromptGenerator generator = null;

   FallbackToDefaultGenerator(String generatorName, String type, String key, Object[] args) {
      this.generatorName = generatorName;
      this.type = type;
      this.key = key;
      this.args = args;
   }

}
