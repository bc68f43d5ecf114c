/*
 * Checks the contains and notContains rules that RuleFactory builds, by calling verify on a fixed
 * page in which "Messaggio da" occurs twice. Any failure must be a RuleNotVerifiedException whose
 * message starts with "rule " followed by the rule's toString.
 */
package it.norrofen.httptester.internal;

import it.norrofen.httptester.exception.RuleNotVerifiedException;

import junit.framework.TestCase;

public class RulesTest extends TestCase {

    private static final String PAGE = "<p>Messaggio da mario</p><p>Messaggio da luigi</p>";

    /**
     * The containedText parameter is the text to look for; occurrence is the count that verify
     * checks.
     */
    private Rule rule(String type, String text, int occurrence) {
        Rule rule = RuleFactory.theFactory.getRule(type);
        rule.setParameter("containedText", text);
        rule.setOccurrence(occurrence);
        return rule;
    }

    private void assertNotVerified(Rule rule, String page) {
        try {
            rule.verify(page);
            fail(rule.toString());
        } catch (RuleNotVerifiedException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("rule " + rule));
        }
    }

    public void testContainsCountsSeparateOccurrences() throws Exception {
        // Occurrence 2 passes because the text occurs twice; 3 fails.
        rule("contains", "Messaggio da", 2).verify(PAGE);
        assertNotVerified(rule("contains", "Messaggio da", 3), PAGE);
        // A null page gives RuleNotVerifiedException and no other exception.
        assertNotVerified(rule("contains", "Messaggio da", 1), null);
    }

    public void testNotContains() throws Exception {
        rule("notContains", "Errore", 1).verify(PAGE);
        assertNotVerified(rule("notContains", "luigi", 1), PAGE);
    }

    public void testTextWithQuotesIsRetriedWithoutThem() throws Exception {
        // The page holds "Messaggio da mario" without quotes, so this passes only once the quotes
        // are dropped. Quoted text that is absent even without its quotes still fails, in either
        // rule type.
        rule("contains", "Messaggio da \"mario\"", 1).verify(PAGE);
        assertNotVerified(rule("contains", "\"Messaggio\" da anna", 1), PAGE);
        assertNotVerified(rule("notContains", "da \"luigi\"", 1), PAGE);
        rule("notContains", "da \"anna\"", 1).verify(PAGE);
    }
}
