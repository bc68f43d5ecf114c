package it.norrofen.httptester.internal;

import it.norrofen.httptester.exception.RuleNotVerifiedException;

import org.apache.log4j.Category;
import org.htmlparser.util.Translate;

     /**
      * Implementazione di una regola che controlla la presenza di un testo
      * all'interno della risposta
      */
     public class ContainsRule
            implements Rule{
        
        private static Category cat = Category.getInstance(ContainsRule.class); // Logging
        
        private String containedText;
        
        private int numberOccurrence = 1;
        
        /**
         * With occurrence N, each match cuts the text just after itself, so the matches have to be
         * N separate non-overlapping ones. For example, "ab" with N=2 in "abab" passes, but in
         * "aba" it fails.
         */
        public void verify(String htmlText) throws RuleNotVerifiedException {
            /*
             * Modifica per permettere l'uso di "" all'interno della stringa
             * HttpUnit, infatti, quando trova " nel testo trasforma automaticamente in &quot
             * e quindi come risultato della ricerca nel testo usciva sempre not verified
             * Per ovviare a questo inconveniente utilizzo un package che possa ritornarmi
             * la codifica giusta per trovare " e convertirla nel testo
             */
            
            if (htmlText == null)  throw new RuleNotVerifiedException(this,htmlText);
            
            // Decodes HTML entities such as &quot; so they compare equal to the plain characters
            // in containedText.
            htmlText = Translate.decode(htmlText);
            
            int numberOccurence = getOccurrence();
            // Any value other than 1, including 0 or a negative number, takes this branch; 0 or
            // less runs no iterations and always passes.
            if ( numberOccurence != 1 ) {
                int lengthContainetText = containedText.length();
                cat.debug("Numero occorrenze : " + numberOccurence);
                for (int i = 0; i < numberOccurence; i++ ) {
                    int num = htmlText.indexOf(containedText);
                    
                    if ( num == -1 ) {
                        cat.debug("Prima ricerca normale fallita");
                        /*
                         * Ha fallito la ricerca normale, quindi controllo se esistono virgolette nella stringa
                         * Se esistono le eliminino e richiamo la ricerca
                         */
                        if ( hasSearchOneQuoteSuccess(htmlText) ) {
                            // The quote-stripped retry searches the original text from the start
                            // for all N occurrences, not only for the ones still remaining.
                            return;//Dopo la seconda ricerca mi fermo alla prima occorrenza !
                        } else {
                            throw new RuleNotVerifiedException(this, htmlText);
                        }
                    }
                    num = num + lengthContainetText;
                    htmlText = htmlText.substring(num, htmlText.length() );
                }
            } else {
                int num = htmlText.indexOf(containedText);
                // Se fallisco la prima ricerca provo la seconda
                if ( num == -1 ) {
                    if ( !hasSearchOneQuoteSuccess(htmlText) ) {
                        throw new RuleNotVerifiedException(this, htmlText);
                    }
                }
            }
        }
        
        public void setContainedText(String containedText) {
            // The expected text is decoded in the same way as the response, so entity forms on
            // either side still match.
            this.containedText = Translate.decode(containedText);
        }
        
        public String getContainedText() {
            return containedText;
        }
        
        public void setParameter(String name,
        String value) {
            // containedText is the only parameter this rule accepts.
            if(name.equals("containedText"))
                setContainedText(value);
            else
                throw new IllegalArgumentException("no property " + name + " in class ContainsRule");
        }
        
        public void setOccurrence(int number){
            numberOccurrence = number;
        }
        
        public int getOccurrence(){
            return numberOccurrence;
        }
        
        private boolean hasSearchOneQuoteSuccess(String htmlText) {
            int num = -1;
            String quote = "\"";
            int numberOccurence = getOccurrence();
            
            // The retry only makes sense when the expected text has double quotes to remove.
            if ( containedText.indexOf(quote) != -1 ) {
                // Sostituisco tutte le virgolette con una stringa vuota
                String containedTextOneQuote = containedText.replaceAll(quote,"");
                int lengthContainetText = containedTextOneQuote.length();
                
                cat.debug("Elimina le virgolette e cerca : " + containedTextOneQuote);
                
                for (int j = 0; j < numberOccurence; j++ ) {
                    num = htmlText.indexOf(containedTextOneQuote);
                    if ( num == -1 ) {
                        cat.debug("Fallita anche la seconda ricerca senza doppie virgolette ");
                        return false;
                    } else {
                        num = num + lengthContainetText;
                        htmlText = htmlText.substring(num, htmlText.length() );
                    }
                }
                //Se arrivo qui vuol dire che ho trovato una stringa identica
                //quindi diventerà la containetText della regola (per figura nell'eccezione)
                containedText = containedTextOneQuote;
                cat.debug("La seconda ricerca ha avuto successo");
                return true;
            } else {
                cat.debug("La seconda ricerca \u00ef\u00bf\u00bdfallita perche' non ci sono le virgolette");
                return false;
            }
            
        }
        public String toString(){
            return "contains "+ getContainedText() + " number occurence " + getOccurrence();
        }
        
    }
