package it.norrofen.httptester.internal;

import com.meterware.httpunit.UploadFileSpec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * classe che implementa il nodo di un DOM generato
 * dal file xml che costituisce il percorso di navigazione
 */
class TreeDomNodeWrapper implements HttpNode {

	/**
	 * logger della classe
	 */
	private static Category cat=Category.getInstance(TreeDomNodeWrapper.class);

	/**
	 * nodo relativo a questo nodo del DOM
	 */
	private Node node;

	/**
	 * Flag di visita
	 */
	private boolean isVisited=false;

	/**
	 * list dei nodi link figli di questo nodo
	 */
	private Vector nodeList;

	/**
	 * tempo di risposta relativo a questo nodo
	 */
	private long gapTime;

	/**
	 * tempo di risposta relativo a tutti i nodi figli di questo nodo
	 */
	private long totalRequestTime;

	/**
	 * ultimo nodo figlio di questo nodo che è stato visitato
	 */
	private HttpNode lastVisitedChild;

	/**
	 * password per l'autenticazione
	 */
	private String password;

	/**
	 * username per l'autenticazione
	 */
	private String username;

	/**
	 * Nodo relativo al padre di questo nodo
	 */
	private HttpNode parent;

  /**
   * Variabili locali
   */
  private Map localVariables=new HashMap(); //contains all local variables

	/**
	 * Genera una nuovo Nodo a partire da un nodo di un DOM generato
   * da un xml. Se il nodo è un nodo link gli viene passato il suo
  * nodo padre
	 * @param node Nodo figlio del nodo link nel DOM generato da un xml
  * @param parent Nodo relativo al padre relativo al nodo passato come
  * parametro
	 * @see HttpNode
	 */
	public TreeDomNodeWrapper(Node node, HttpNode parent) {
		// A null parent marks a root node, and variable lookup stops there.
		this.parent = parent;
		this.node = node;
	}

  /**
   * Ritorna il valore di una variabile
   * @param name nome della variabile
   * @return il valore della variabile o null se la variabile non esiste
   */
	public String getVariableValue(String name){
    // A local value, even a null one, hides any value with the same name in an ancestor.
    if(localVariables.containsKey(name)){
      return (String)localVariables.get(name);
    }
    else if(getParentNode()!=null)
      return getParentNode().getVariableValue(name);
    //else can't find any variable
    return null;
  }

  /**
   * Setta il valore di una variabile
   * @param name nome della variabile
   * @param value valore della variabile
   */
  public void setVariableValue(String name, String value){
    // Stores on this node only, so sibling links never see each other's values.
    localVariables.put(name, value);
  }

	/**
	 * Ritorna il valore della variabile parentNode
	 * @return il nodo padre (può essere null)
	 */
	public HttpNode getParentNode(){
		return parent;
	}

  /**
   * I setVariableTag sono tags che stabiliscono come settare delle variabili a partire da quanto anviato in risposta al nodo
* della navigazione. SetVariableTags non si trovano all'interno di PARAMETER o di alti tag, ma sono fratelli di tali tag.
   * @return una List con all'interno gli elementi di tipo SetVariableTag delineati dai tag setVariable sotto al link. La List
   * è vuota se non vi sono tag setVariable.
   */
  public List getSetVariableTags(){
    NodeList nl=node.getChildNodes();
		List setVariableTagsList = new Vector();
    for (int i=0; i<nl.getLength(); i++) {
      //parse setVariable tag
      if(nl.item(i).getNodeName().equals("setVariable")){
        NamedNodeMap nnm=nl.item(i).getAttributes();
        // The name, previousString and occurrence attributes are required; a missing one fails
        // here.
        String name=nnm.getNamedItem("name").getNodeValue();
        // Variables in these attributes are expanded at read time, so the result depends on the
        // variables set so far.
        String previuosString=parseValueData(nnm.getNamedItem("previousString").getNodeValue());
        String occurrence=parseValueData(nnm.getNamedItem("occurrence").getNodeValue());
        String regexp=null;
        if(nnm.getNamedItem("regexp")!=null)
          regexp=parseValueData(nnm.getNamedItem("regexp").getNodeValue());
        Node node=nnm.getNamedItem("endCharacters");
        // Without endCharacters, the four-argument constructor gives the tag the default end
        // characters.
        if(node==null){
          setVariableTagsList.add(new SetVariableTag(name, previuosString, occurrence, regexp));
        }
        else {
          String endCharacters=parseValueData(node.getNodeValue());
          setVariableTagsList.add(new SetVariableTag(name, previuosString, occurrence, regexp, endCharacters));
        }
      }
    }
    return setVariableTagsList;
  }

	/**
	 * nodi che sono link ai quali si può andare da questo nodo
	 * @return una list contenente i Nodi relativo agli eventuali
  *  nodi links (può essere vuota)
	 */
	public List getLinks() {
		// Children are wrapped once and cached, so the same wrappers are returned each time, along
		// with their visit flags, times and local variables.
		if (nodeList==null){
			NodeList nl=node.getChildNodes();
			nodeList = new Vector();
			for (int i=0; i<nl.getLength(); i++) {
				if(nl.item(i).getNodeName().equals("link")){
					// Each link gets this node as its parent, which is how variable lookup reaches
					// ancestors.
					nodeList.addElement(new TreeDomNodeWrapper(nl.item(i), this));
				}
			}
		}
    return nodeList;
	}

	/**
	 * parametri richiesti dal link corrente
	 * @return una map conentente i parametri relativi a questo link
	 */
	public Map getRequestParameters() {
		NodeList nl=node.getChildNodes();
		HashMap hmRet = new HashMap();
		for (int i=0; i<nl.getLength(); i++) {
			if(nl.item(i).getNodeName().equals("parameter")){
				NamedNodeMap nmap = nl.item(i).getAttributes();
				// With two or three attributes the loop body runs once; each pass reads the same
				// name and value attributes.
				for (int j=0; j<(nmap.getLength()/2); j++){
					String name = nmap.getNamedItem("name").getNodeValue();
					String value = nmap.getNamedItem("value").getNodeValue();
					cat.debug("Name: "+name+" - Value: "+value);
					value = parseValueData(value);
					cat.debug("tradotto Name: "+name+" - Value: "+value);
          // A fileName attribute makes the value the upload content, sent as text/plain, and
          // replaces any earlier entry with the same name.
          if(nmap.getNamedItem("fileName")!=null){ //is file parameter
            //get file name
            String fileName=nmap.getNamedItem("fileName").getNodeValue();
            //put parameter
            hmRet.put(new String(name), new UploadFileSpec(fileName,new ByteArrayInputStream(value.getBytes()), "text/plain"));
          }
          else{ //is normal X-URL-encoding parameter
            // Repeated plain parameters build up a String[] in document order, for example a=1
            // then a=2 gives {"1","2"}.
            if(!(hmRet.get(name) instanceof String[])){
              String[] values=new String[]{value};
              hmRet.put(name, values);
            }
            else {
              String[] tmp=(String[])hmRet.get(name);
              String[] values=new String[tmp.length+1];
              System.arraycopy(tmp, 0, values, 0, tmp.length);
              values[values.length-1]=value;
              hmRet.put(name, values);
            }
          }
				}
			}
      //parse tag parameters
      else if  (nl.item(i).getNodeName().equals("parameters")) {
        NamedNodeMap nmap = nl.item(i).getAttributes();
        String name = nmap.getNamedItem("name").getNodeValue();
        String value = nmap.getNamedItem("value").getNodeValue();

        StringTokenizer    stringToken =null;

              // The line is read from a classpath resource, and only its first line is used.
              if(nmap.getNamedItem("fileName")!=null){ //if a parameters tag contains fileName parameter
                String fileName = nmap.getNamedItem("fileName").getNodeValue();
                  InputStream is=TreeDomNodeWrapper.class.getClassLoader().getResourceAsStream(fileName);
                  BufferedReader in =new  BufferedReader(new InputStreamReader(is));
               String line = null;
                        cat.debug("fileName ______________________"+fileName);
               try{
                line= in.readLine();
                in.close();
                  cat.debug("in.readLine() ______________________"+line);
               }catch(IOException ioe){
                  ioe.printStackTrace();
                }
                stringToken = new StringTokenizer(line,"&");
               }
               else{
                   cat.debug("value "+value);
                 stringToken = new StringTokenizer(value,"&");
               }


        // Splits name=value pairs on "&". For example "a=1&b" gives a->"1" and b->"", and "a=x=y"
        // gives a->"x".
        while (stringToken.hasMoreTokens()){
          StringTokenizer parameter = new StringTokenizer(stringToken.nextToken(),"=");
          String nome =parameter.nextToken();
          cat.debug("nome ______________________"+nome);
          String valore = null;
          try{
          valore= parameter.nextToken();
          }catch(NoSuchElementException nsee){
           cat.info("il valore del parametro e' vuoto, vado avanti");
           valore = "";
          }
          cat.debug("valore ______________________"+valore);
          // Stored as a String[], as the readers cast it, and replaces any earlier value for the
          // same name.
          hmRet.put(new String(nome), new String[]{valore});
        }

      }//end else if nodeName parameters
		}
		return hmRet;
	}
  /**
	 * Estraggo la sola lista del <i>name</i> dei parametri richiesti dal link corrente
	 *
   * @return una List contenente i parametri relativi a questo link
	 */
	public List getListOfNameParam() {
    List listOfNameParam= new Vector();
		NodeList nl=node.getChildNodes();
		for (int i=0; i<nl.getLength(); i++) {
			if(nl.item(i).getNodeName().equals("parameter")){
				NamedNodeMap nmap = nl.item(i).getAttributes();
				// Collects names in the same way as getRequestParameters, so a name that appears
				// twice is listed twice.
				for (int j=0; j<(nmap.getLength()/2); j++){
					String name = nmap.getNamedItem("name").getNodeValue();
         listOfNameParam.add(name);
				}
			}
		}
		return  listOfNameParam;
	}

	/**
	 * tipo di metodo richiesto da questo link
	 * @return una stringa contenente il tipo di metodo, es post
	 */
	public String getRequestMethod() {
		return node.getAttributes().getNamedItem("requestType").getNodeValue();
	}

	/**
	 * ritorna il valore del flag di visita di questo nodo
	 * @return true se è stato visitato questo nodo, false altrimenti
	 */
	public boolean isVisited() {
		return isVisited;
	}

	/**
	 * Setta il valore del flag di visita.
   * @param visited valore di verità dello stato di visita
	 */
	public void setVisited(boolean visited) {
    this.isVisited=visited;
	}


   /**
   * Ritorna le regole da utilizzare per validare la risposta del link corrente
   * @return una list contente le regole relative al link corrente. Può ritornare
 * una list vuota.
   */
  public List getVerifyRules() {
   cat.debug("getVerifyRules begin ");
    Vector ruleList = new Vector();
    NodeList nl = node.getChildNodes();
    for (int i=0; i<nl.getLength(); i++) {
      if(nl.item(i).getNodeName().equals("rule")){
          String typeRule = getRuleType(nl.item(i));
         cat.debug("Rule type: "+typeRule);
          // Rules are built in the order they appear in the document.
          Rule  rule= RuleFactory.theFactory.getRule(typeRule);
          setRuleParameters(nl.item(i),rule);
          ruleList.addElement(rule);
      }
    }
    cat.debug("getVerifyRules number of rules: "+ruleList.size());
  return ruleList;
  }


 /**
 * prende il tipo della regola
 * @param node el <rule>
   * @return il valore dell'attributo type
 */
  private String getRuleType(Node node){
   cat.debug("Il tag Rule contiene " + node.getAttributes().getLength()+
        " attributi");
   // The type attribute must be in position 0 or 1. If it is not first, the value in position 1 is
   // used whatever that attribute is called.
   String attributeName = node.getAttributes().item(0).getNodeName();
   cat.debug("attributeName nella posizione 0 : "+attributeName);
   if ("type".equals(attributeName)){
    return node.getAttributes().item(0).getNodeValue();
   }
   else{
       return node.getAttributes().item(1).getNodeValue();
   }
 }

 /**
  * setta i parametri con relativi valori veloci nella regola
  * @param node el <rule>
  * @param rule la regola creata passat alla factory
  */
  private void setRuleParameters( Node node, Rule rule){
  	NamedNodeMap nameNodeMap = node.getAttributes();
    	int numberAttribute = nameNodeMap.getLength();
  	for(int i=0;i<numberAttribute;++i){
        cat.debug("Set Rule parameters: "+node.getAttributes().item(i).getNodeValue());
  	}
  	// The occurrence count is 1 unless the rule has exactly two attributes, one of them being
  	// type.
  	int  numberOccurrence = 1;
    if(numberAttribute == 2){
      Node nodeAttribute = node.getAttributes().item(0);
        if("occurrence".equals(nodeAttribute.getNodeName())){
          // A non-numeric occurrence attribute throws NumberFormatException here.
          numberOccurrence = Integer.parseInt(nodeAttribute.getNodeValue());
        }
        else{
           nodeAttribute = node.getAttributes().item(1);
           numberOccurrence = Integer.parseInt(nodeAttribute.getNodeValue());
        }
      cat.debug("Set Rule parameters (number occurence) : "+nodeAttribute.getNodeValue());
    }
  NodeList nl = node.getChildNodes();
    for (int i=0; i<nl.getLength(); i++) {
      if(nl.item(i).getNodeName().equals("parameter")){
        NamedNodeMap nmap = nl.item(i).getAttributes();
        // The value is taken as the attribute right after the name attribute in attribute order,
        // and only the values are used, not the attribute names.
        for (int j=0; j<(nmap.getLength()/2); j++){
          cat.debug("Rule Name: "+ nmap.item(j).getNodeValue()+
                    " - Rule Value: "+ nmap.item(j+1).getNodeValue());
          rule.setParameter(nmap.item(j).getNodeValue(),parseValueData(nmap.item(j+1).getNodeValue()));
          // The occurrence is applied only when the rule has at least one parameter.
          rule.setOccurrence(numberOccurrence);
        }
      }
    }
  }

	/**
	 * URL di  questo link
	 * @return una stringa contenente l'url di questo link
	 */
	public String getURL() {
		// Variables are expanded on every call, so the URL reflects the variables set before that
		// call.
		return parseValueData(node.getAttributes().getNamedItem("url").getNodeValue());
	}

	/**
	 * Parametri di questo link
	 * @return una stringa contenente il valore dell'attributo parameter di questo link
	 */
	public String getParameters() {
		cat.debug("node.getAttributes().getNamedItem(parameters).getNodeValue()"+
		    		node.getAttributes().getNamedItem("parameter").getNodeValue());
    		return parseValueData(node.getAttributes().getNamedItem("parameter").getNodeValue());
	}

	/**
	 * Nome di  questo link
	 * @return una stringa contenente il nome di questo link
	 */
	public String getName() {
		return parseValueData(node.getAttributes().getNamedItem("name").getNodeValue());
	}

	/**
	 * Setta il nome di  questo link
	 * @param name una stringa contenente il nome di questo link
	 */
	public void setName(String name) {
		cat.debug("node.getAttributes().getNamedItem(name).setNodeValue() di " + name);
		// Changes the underlying DOM attribute itself, so anything else reading this node sees the
		// new name.
		node.getAttributes().getNamedItem("name").setNodeValue(name);
		cat.debug("node.getAttributes().getNamedItem(name).setNodeValue() di " + getName());
	}

	/**
	 * Setta il tempo di risposta di questo nodo
	 * @param gapTime tempo di risposta di quaesto nodo
	 */
	public void setRequestAndResponseTime(long gapTime){
		this.gapTime=gapTime;
	}

	/**
	 * Ritorna il tempo di risposta per questo nodo
	 * @return tempo di risposta relativo a questo nodo
	 */
	public long getRequestAndResponseTime(){
		return gapTime;
	}

	/**
	 * setta il tempo di rispsota per questo nodo
	 * tenendo conto dei tempi di risposta relativi
	 * ai nodi figli di questo nodo
	 * @param totalTimeChild tempo di rispsota relativo ad un nodo figlio
	 */
	public void setTotalRequestTime(long totalTimeChild){
		// Adds to the running total instead of replacing it, so each child's time must be passed
		// exactly once.
		totalRequestTime+=totalTimeChild;
	}

	/**
	 * Ritorna il tempo di risposta per questo nodo
	 * e per tutti i suoi figli
	 * @return tempo complessivo di risposta per questo nodo
	 * e per tutti i suoi figli
	 */
	public long getTotalRequestTime(){
		return totalRequestTime;
	}

	/**
	 * setta l'ultimo nodo figlio di questo nodo ad essere visitato
	 * @param lastVisitedChild ultimo figlio di questo nodo visitato
	 */
	public void setLastVisitedChild(HttpNode lastVisitedChild){
		this.lastVisitedChild=lastVisitedChild;
	}

	/**
	 * Ritorna l'ultimo nodo figlio di questo nodo  ad essere visitato
	 * @return l'ultimo nodo figlio di questo nodo  ad essere visitato
	 */
	public HttpNode getLastVisitedChild(){
		return lastVisitedChild;
	}

	public String toString(){
		return "HttpNode: url="+getName()+(isVisited()?" visited":" not visited");
	}

  /**
   * @return true se il nodo è autenticato
   */
  public boolean isAuthenticated(){
    // Throws if the link has no name attribute.
    cat.debug("verifico se il nodo e' autenticato: "+node.getAttributes().getNamedItem("name").getNodeValue());
    NodeList nl=node.getChildNodes();
    for (int i=0;i<nl.getLength();i++){
      if (nl.item(i).getNodeName().equals("authentication")){
        NamedNodeMap nmap=nl.item(i).getAttributes();
        // The credentials are read as a side effect of this check, so getUsername and getPassword
        // return null until this method has found an authentication tag.
        username=parseValueData(nmap.getNamedItem("username").getNodeValue());
        password=parseValueData(nmap.getNamedItem("password").getNodeValue());
        cat.debug("il nodo e' autenticato con username:"+username);
        // Only the first authentication child is used.
        return true;
      }
    }
    cat.debug("il nodo non e' autenticato");
    return false;
  }

  /**
   * @return lo username
   */
  public String getUsername(){
    return username;
  }

  /**
   * @return la password
   */
  public String getPassword(){
    return password;
  }

  /**
   * Sostituisce le variabili ${nome} con il loro valore
   * @param value string to parse
   * @return parsed string
   */
  private String parseValueData(String value){
    // Replaces each defined ${name} with its value. For example "a${x}b" with x=1 gives "a1b".
    // Undefined variables stay as written, and an empty input gives "".
    int fromIndex=0;
    String result="";
    cat.debug("parsing:"+value);
    while(fromIndex<value.length()){
      //find beginIndex and endIndex
      int beginIndex=value.indexOf("${", fromIndex);
      if(beginIndex==-1){  //cannot find variables anymore
        result+=value.substring(fromIndex, value.length());
        break;
      }
      //found begin
      int endIndex=value.indexOf("}", beginIndex);
      //parse variable
      String variable=value.substring(beginIndex+2, endIndex);
      String variableValue=getVariableValue(variable);
      cat.debug("found variable:"+variable+" value:"+variableValue);
      //get variable value and update substring
      if(variableValue!=null){ //if variableValue is defined
        result+=value.substring(fromIndex, beginIndex);
        result+=variableValue;
        fromIndex=endIndex+1;
      }
      else{//you cannot find a variable value
        // Copies up to but not including "}", then resumes at "}", so the closing brace is copied
        // on the next pass and "${name}" stays unchanged.
        result+=value.substring(fromIndex, endIndex);
        fromIndex=endIndex;
      }
    }
    return result;
  }

  /**
   * Ritorna le variabili locali alla pagina
   * @return una map con all'interno le variabili locali definite per questo link: la map potrà essere anche vuota
   */
  public Map getLocalVariables(){
    // Returns the live map, so changes made by callers affect later lookups.
    return localVariables;
  }

  /**
   * @return true se il nodo ha l'attributo ENCTYPE
   */
  public boolean isMultipartFormData(){
    // Only the presence of the attribute is checked; its value is ignored.
    Node encTypeNode=node.getAttributes().getNamedItem("ENCTYPE");

    if(encTypeNode!=null){
      return true;
    }
    return false;
  }

}
