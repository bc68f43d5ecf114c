/*
 * Holds one setVariable rule: a variable name, a preceding string, an occurrence, a regexp flag
 * and a set of end characters. Every constructor and setPreviuosString decode HTML character
 * references in the preceding string, and the regexp flag is parsed from text, with null giving
 * false.
 */
package it.norrofen.httptester.internal;

import org.htmlparser.util.Translate;

class SetVariableTag{
	
	/**
	 * Used when no end characters are given; toString prints "default" in their place.
	 */
	public final static String END_CHARACTERS_DEFAULT=" \t\n\r\f\"<>;:\\|!$%&/=?^'*+-_";

	String name;
  String previousString;
  String occurrence;
  boolean isRegexp;
  String endCharacters;

  public SetVariableTag(String name, String previousString, String occurence){
    this.name=name;
    this.previousString=Translate.decode(previousString);
    this.occurrence=occurence;
    setEndCharacters(END_CHARACTERS_DEFAULT);
  }

  public SetVariableTag(String name, String previousString, String occurence, String isRegexp){
    this.name=name;
    this.previousString=Translate.decode(previousString);
    this.occurrence=occurence;
    if(isRegexp!=null){
      // new Boolean(String) yields true only for "true" in any letter case, so "yes" or "1" give
      // false.
      this.isRegexp= (new Boolean(isRegexp)).booleanValue();
    }
    else {
      this.isRegexp=false;
    }
    setEndCharacters(END_CHARACTERS_DEFAULT);
  }

  public SetVariableTag(String name, String previousString, String occurence, String isRegexp, String endCharacters){
    this.name=name;
    this.previousString=Translate.decode(previousString);
    this.occurrence=occurence;
    if(isRegexp!=null){
      this.isRegexp= (new Boolean(isRegexp)).booleanValue();
    }
    else {
      this.isRegexp=false;
    }
    // Stored as given, with no fallback to END_CHARACTERS_DEFAULT.
    this.endCharacters=endCharacters;
  }

  public String getName(){
    return name;
  }

  public void setName(String name){
    this.name=name;
  }

  public String getPreviousString(){
    return previousString;
  }

  /**
   * Decodes the same way as the constructors, so values stay consistent however they are set.
   */
  public void setPreviuosString(String previousString){
    this.previousString=Translate.decode(previousString);
  }

  public String getOccurrence(){
    return occurrence;
  }

  public void setOccurrence(String occurrence){
    this.occurrence=occurrence;
  }

  public boolean getRegexp(){
    return isRegexp;
  }

  public void setRegexp(String isRegexp){
    if(isRegexp!=null){
      this.isRegexp=new Boolean(isRegexp).booleanValue();
    }
    else {
      this.isRegexp=false;
    }
  }

  public String getEndCharacters(){
    return endCharacters;
  }

  public void setEndCharacters(String endCharacters){
    this.endCharacters=endCharacters;
  }

  public String toString(){
    String endChar;
    // compareTo returns zero only when the contents match exactly.
    if(endCharacters.compareTo(END_CHARACTERS_DEFAULT)==0)
      endChar="default";
    else
      endChar=endCharacters;

    return "name: "+name+" previousString: "+previousString+" occurrence: "+
      occurrence+ " isRegexp: "+ isRegexp+" endCharacters: "+endChar;
  }
}
