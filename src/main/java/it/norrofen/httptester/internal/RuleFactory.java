/*
 * Maps a rule type name to a new Rule through one shared factory instance; each call returns a
 * fresh rule.
 */
package it.norrofen.httptester.internal;

/**
 * Create a rule.
 * 
 */
class RuleFactory {
	
	public static final RuleFactory theFactory = new RuleFactory();

	private RuleFactory() {
	}

	public Rule getRule(String type) {
		// Matching is exact and case-sensitive: "contains" or "notContains" only; a null type
		// throws NullPointerException, other names IllegalArgumentException.
		if (type.equals("contains"))
		return new ContainsRule();
		else if (type.equals("notContains"))
		return new NotContainsRule();
		else
			throw new IllegalArgumentException("nore rule with name:" + type);
	}

}
