/*
 * Groups North American numbers for speech. preProcess adds dashes from the right after four
 * digits and then after every three. postProcess makes a three-digit group ending in 00 be read as
 * hundreds.
 */
package com.cisco.prompt.impl.gen.phone;

/**
 * A NA local telephone number implementation of PromptGenerator interface.
 *
 * @see com.cisco.prompt.impl.gen.Constants
 */
public class NATelephoneNumberGenerator
        extends GenericTelephoneNumberGenerator {

    public String preProcess(String tel) {
        StringBuffer buf = new StringBuffer();
        char[] cnum = tel.toCharArray();
        // "6135551234" becomes "613-555-1234". A 5-digit number starts next at 5, which jj never
        // reaches, so it gets no dash.
        int next = (cnum.length == 5) ? 5 : 4;
        int jj = 0;
        for (int ii = cnum.length-1; ii >= 0; ii--) {
            char c = cnum[ii];
            if (jj == next) {
                buf.append('-');
                next += 3;
            }
            buf.append(c);
            jj++;
        }
        return buf.reverse().toString();
    }

    public String postProcess(String tel) {
        char[] cnum = tel.toCharArray();
        String temp = new StringBuffer().append("-").append(tel)
            .append('-').toString();
        int ii = temp.indexOf("00-");
        while (ii != -1) {
            // temp is one place ahead of cnum, so "800-555" becomes "h80-555".
            if (ii > 1 && Character.isDigit(cnum[ii-2])
                && temp.charAt(ii-2) == '-') {
                cnum[ii-1] = cnum[ii-2];
                cnum[ii-2] = 'h';
            }
            ii = temp.indexOf("00-", ii+2);
        }
        return new String(cnum);
    }
}
