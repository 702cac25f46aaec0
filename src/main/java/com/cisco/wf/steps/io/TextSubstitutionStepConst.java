package com.cisco.wf.steps.io;

/**
 * Encoding types of the Text Substitution step: how the value of a variable
 * is written in place of its keyword. A date is written in one of the date
 * encodings, any other value in the basic encoding named after its class.
 */
public interface TextSubstitutionStepConst {

    /**
     * Encodings of values that are not dates: the value's own text.
     */
    public static final String[] BASIC_ENCODE_TYPE = {
        "String", "Integer", "Long", "Float", "Double", "Boolean" };

    /**
     * Encodings of dates: the date or the time in a short, medium, long or
     * full format of the default locale.
     */
    public static final String[] DATE_ENCODE_TYPE = {
        "Short Date", "Medium Date", "Long Date", "Full Date",
        "Short Time", "Medium Time", "Long Time", "Full Time" };

    /**
     * Names the basic encoding of a variable type.
     */
    public static final TypeNames TYPE = new TypeNames();

    /**
     * Names the basic encoding of a variable type.
     */
    public static class TypeNames {

        /**
         * Returns the encoding of a type: the class name without its package,
         * such as "Integer" for java.lang.Integer.
         *
         * @param type the variable type.
         * @return the encoding name.
         */
        public String toFriendlyType(Class type) {
            String name = type.getName();
            // Takes the text after the last dot. java.lang.Integer gives "Integer". A nested class
            // keeps its '$' ("Outer$Inner"). A name without a dot, such as int, is returned whole.
            // String[] gives "String;".
            return name.substring(name.lastIndexOf('.') + 1);
        }
    }
}
