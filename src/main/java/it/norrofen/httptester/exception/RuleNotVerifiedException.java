package it.norrofen.httptester.exception;

import it.norrofen.httptester.internal.ContainsRule;
import it.norrofen.httptester.internal.NotContainsRule;
import it.norrofen.httptester.internal.Rule;

import java.io.PrintStream;
import java.io.PrintWriter;

     /**
      * Eccezione alzata quando una regola dichiarata
      * nel file xml risulta non soddisfatta.
      */
     public class RuleNotVerifiedException extends Exception {
        private String response;
        private Rule rule;
        
        public RuleNotVerifiedException(Rule rule,String response) {
            this.rule = rule;
            this.response = response;
        }
        
        /**
         * When the expected text contains double quotes, the message also shows the same rule with
         * the quotes removed, since verification retries that form.
         */
        public String getMessage(){
        	//Verifica se c'e' la stringa "  nel containedText della rule
			if(rule.getContainedText().indexOf("\"") != -1)	{   	    
				Rule ruleOneQuote = null;
				String conjunction = null;
				//Creazione dell'eccezione per la regola
				//con le occorrenze e il containedText senza doppi apici .
				//Verranno mostrati 2 messaggi . Uno con i doppi apici l'altro senza doppi apici
				if(rule instanceof ContainsRule){
					ruleOneQuote = new ContainsRule();
					// For a contains rule, the message reads as if both forms were required.
					conjunction = " and ";
				}
				else{
					ruleOneQuote = new NotContainsRule();
					// Any rule that is not a ContainsRule is shown as a NotContainsRule with "or".
					conjunction = " or ";
				}
				ruleOneQuote.setOccurrence(rule.getOccurrence());
				ruleOneQuote.setParameter("containedText", rule.getContainedText().replaceAll("\"",""));
				return "rule " +rule+ conjunction+ruleOneQuote+" not verified";
        	}
        	
        	
            return "rule " +rule+ " not verified";

        }
        
        public void printStackTrace(PrintStream s) {
            // The whole response body is printed before the stack trace, so the output can be
            // long.
            s.println(getMessage() + " in response \n" + response);
            super.printStackTrace(s);
        }
        
        public void printStackTrace(PrintWriter s) {
            s.println(getMessage() + " in response \n" + response);
            super.printStackTrace(s);
        }
    }
