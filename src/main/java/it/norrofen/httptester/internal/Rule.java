package it.norrofen.httptester.internal;

import it.norrofen.httptester.exception.RuleNotVerifiedException;

/**
 * This interface defines the rule verifying methods.
 * 
*/
public interface Rule {
	
	/**
	 * Verify one of those rules: contains, notContains
	 * 
	 * @param htmlText
	 */
	void verify(String htmlText) throws RuleNotVerifiedException;

        /**
         * Set the parameter of the rule
         * @param name
         * @param value
         */
        void setParameter(String name,String value);
                
        /**
         * Set the number of occurrence which a rule will search
         * @param number
         */
        void setOccurrence(int number);
        
        /**
         * Return the string to search into the response
         * @return string to search
         */
        String getContainedText();
        
        /**
         * Return the number of occurence of the rule 
         * @return int                                
         */
        int getOccurrence();

}
