package it.norrofen.httptester.internal;

import it.norrofen.httptester.exception.RuleNotVerifiedException;

import org.htmlparser.util.Translate;

/**
 * Verify if a string does not appear into the response
 * 
 * 
 */
public class NotContainsRule implements Rule{

	private String containedText;
	/**
	 * The occurrence count is stored and reported, but verify does not use it.
	 */
	private int numberOccurrence = 1;

	public NotContainsRule() {
		super();
	}

	public void verify(String htmlText) throws RuleNotVerifiedException{
		// replace all Html special chars with their equivalent ASCII
		// otherwise, while we can search into the response for a string like "/a"
		// we cannot for test into a variable - the search for "&gt;/a" always fails
		htmlText = Translate.decode(htmlText);
		//Search all the occurence of the string
		int num = htmlText.indexOf(containedText);
		
	    //Search ONLY with text deleting all the quotes
		if (num == -1 && hasSearchOneQuoteFailInto(htmlText))
		   return;

		throw new RuleNotVerifiedException(this, htmlText);
	}
	
	/**
	 * Set the text that the NotContainsRule verifier will check to see if it is
	 * not contained in the HTML response.
	 * 
	 * @param containedText
	 */
	public void setContainedText(String containedText) {
		// Decoded here so that it compares like with like against the decoded response in verify.
		this.containedText = Translate.decode(containedText);
	}
	
    public String getContainedText() {
        return containedText;
    }

	public void setParameter(String name, String value) {
		if (name.equals("containedText"))
		setContainedText(value);
		else
			throw
				new IllegalArgumentException("no property "
				+ name
				+ " in class NotContainsRule");
	}

	public void setOccurrence(int number) {
       numberOccurrence = number;
	}
        public int getOccurrence() {
            return numberOccurrence;
        }

    /**
     * This method verifies the containedText in the web response  
     * if it's failed, but within the the text is contained a quote ("),
     * searches without these quotes.
     * 
     * @param htmlText htmlText in the WebResponse
     * @return true if the search fails, false otherwise
     * @throws RuleNotVerifiedException
     */
    private boolean hasSearchOneQuoteFailInto(String htmlText)
            throws RuleNotVerifiedException {
        String quote = "\"";

        if (containedText.indexOf(quote) != -1) {// Search only for text deleting the quotes
                  String textToSearch = containedText.replaceAll(quote, "");
                 System.out.println("Stringa senza virgolette da cercare : "+textToSearch);
              int num = htmlText.indexOf(textToSearch);
              
              if (num != -1){
                  System.out.println("Risultato della ricerca senza virgolette : "+num);
                  return false;
              }
            }
        return true;
    }

	/**
	 * print the rule as a string
	 * 
	 * @return The rule as a string
	 */
	public String toString() {
		return
			"NotContains " +
			getContainedText() +
			" number occurence " +
			getOccurrence()
			;
	}

}
