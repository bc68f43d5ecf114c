/*
 * Contract for one step of a scripted HTTP navigation: its URL, request method (GET or POST),
 * parameters, verify rules, credentials and variables, plus per-run state such as the visited
 * flag, request timings and the last visited child, which lets callers follow the path taken from
 * a root node.
 */
package it.norrofen.httptester.internal;

import java.util.List;
import java.util.Map;

public interface HttpNode
{
  public static final String GET = "GET";
  public static final String POST = "POST";

  public List getLinks();

  public Map getRequestParameters();

  public List getListOfNameParam();

  public String getRequestMethod();

  public boolean isVisited();

  public void setVisited(boolean state);

  public List getVerifyRules();

  public String getParameters();

  public String getURL();

  public void setRequestAndResponseTime(long requestAndResponseTime);

  public long getRequestAndResponseTime();

  public void setTotalRequestTime(long totalRequestTime);

  public long getTotalRequestTime();

  /**
   * TestLauncher.writeStats follows this link recursively until it returns null.
   */
  public HttpNode getLastVisitedChild();

  public void setLastVisitedChild(HttpNode node);

  public String getName();

  public boolean isAuthenticated();

  public String getUsername();

  public String getPassword();

  public String getVariableValue(String varName);

  public void setVariableValue(String varName,String varValue);

  public HttpNode getParentNode();

  public List getSetVariableTags();

	public Map getLocalVariables();
	
	public boolean isMultipartFormData();
	
	public void setName(String name);
}
