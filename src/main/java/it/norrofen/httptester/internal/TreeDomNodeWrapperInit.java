/*
 * Parses one or two XML streams into DOM documents when constructed, closing each stream, and then
 * reads navigation settings from the first document. Root "link" children become
 * TreeDomNodeWrapper objects with every variable applied. Variables come from "variable" elements,
 * then system properties, then programmatic variables, and later sources override earlier ones.
 * The optional second document supplies "test" elements whose input and output parameters are
 * flattened into one map. setProgrammaticVariables must be called before getRootLinks for its
 * values to reach the links.
 */
package it.norrofen.httptester.internal;

import it.norrofen.httptester.exception.SystemException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class creates a DOM of the navigation XML stream passed to the constructor.
 */
public class TreeDomNodeWrapperInit {
	
	/**
	 * Logger shared by every instance.
	 */
	private static Category cat = Category.getInstance(TreeDomNodeWrapperInit.class);

	private InputStream inputStream = null;
	
	private InputStream inputStreamDefinitionData = null;
	
	private Document domDocument;
	
	private Document domDocumentDefintionData;

	/**
	 * Starts empty so getVariables can merge it without a null check, and setProgrammaticVariables
	 * replaces it as a whole.
	 */
	private Map programmaticVariables = new HashMap();
	
	public TreeDomNodeWrapperInit(InputStream inputStream) throws SystemException
	{
		this.inputStream = inputStream;
		initDOM();
	}
	
	/**
	 * The navigation document is parsed first, so a failure there throws before the definition
	 * stream is parsed.
	 */
	public TreeDomNodeWrapperInit(InputStream inputStream , InputStream inputStreamDefinitionData) throws SystemException
	{
		this.inputStream = inputStream;
		this.inputStreamDefinitionData = inputStreamDefinitionData;
		initDOM();
		initDOMDefinitionData();
	}
	
	private void initDOM() throws SystemException 
	{
		try {

			//istanzio il DOMParser
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			// Validation is on and external general entities are turned off before the builder is
			// created, because the builder takes its settings from the factory.
			factory.setValidating(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Any parser or configuration exception is logged and rethrown wrapped in
			// SystemException.
			domDocument = builder.parse(inputStream);

		} catch (Exception e) 
		{
			cat.error("errore inizializzazione DOM", e);
			throw new SystemException(e);
		}finally
		{
			try
			{
				// Runs whether or not parsing succeeded, so the stream is always released; a
				// failed close is only logged so it does not replace the parse outcome.
				if(inputStream!=null)inputStream.close();
			}catch(IOException ioe)
			{
				cat.error("",ioe);	
			}	
		}
		
	}
	
	private void initDOMDefinitionData() throws SystemException 
	{
		try {

			//istanzio il DOMParser
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			domDocumentDefintionData = builder.parse(inputStreamDefinitionData);

		} catch (Exception e) 
		{
			cat.error("errore inizializzazione DOM", e);
			throw new SystemException(e);
		}finally
		{
			try
			{
				if(inputStreamDefinitionData!=null)inputStreamDefinitionData.close();
			}catch(IOException ioe)
			{
				cat.error("",ioe);	
			}	
		}
		
	}

	public Document getDocument()
	{
		return domDocument;
	}
	
	public Document getDocumentDefinitionData()
	{
		return domDocumentDefintionData;
	}

	/**
	 * Manual harness that parses a navigation file, prints the root request method and URL, then
	 * prints each link's request parameter values.
	 */
	public static void main(String[] args) {
		try {

			FileInputStream f =
				new FileInputStream(
					"C:\\temp\\navigation.xml");
					
			TreeDomNodeWrapperInit t = new TreeDomNodeWrapperInit(f);

			TreeDomNodeWrapper tw =
				new TreeDomNodeWrapper(t.getDocument().getDocumentElement(), null);

			System.out.println(
				"GET: "
					+ tw.getRequestMethod()
					+ " URL: "
					+ tw.getURL());
			Vector v = (Vector) tw.getLinks();
			for (int i = 0; i < v.size(); i++) {
				TreeDomNodeWrapper tnw = (TreeDomNodeWrapper) v.elementAt(i);
				System.out.println("Entro");
				Map hm = tnw.getRequestParameters();

				Set kset = hm.keySet();

				Iterator iKset = kset.iterator();

				// Bounded by the map size, so next() is called once per key.
				for (int j = 0; j < hm.size(); j++)
				{				
					System.out.println("Value: " + hm.get(iKset.next()));
				}

			}
			
			System.out.println("FINE");

		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public List getRootLinks() 
	{
		
		// Only direct children of the root element are scanned, and the variables are rebuilt from
		// scratch on each call.
		NodeList nl = getDocument().getDocumentElement().getChildNodes();
		List nodeList = new Vector();
		
		
		Map variables = getVariables();
		Set keys = variables.keySet();
		
		for (int i = 0; i < nl.getLength(); i++) 
		{
			if (nl.item(i).getNodeName().equals("link") ) 
			{
				// Each root link gets no parent and receives every merged variable as a string.
				TreeDomNodeWrapper TDNW = new TreeDomNodeWrapper(nl.item(i), null);
				
				Iterator j = keys.iterator();
				while(j.hasNext())
				{
					Object key = j.next();
					TDNW.setVariableValue(key.toString(),variables.get(key).toString());
				}
				
				nodeList.add(TDNW);
			}
		}
		return nodeList;

	}

	public boolean isMultiThreaded() 
	{
		
		// Any value other than exactly "true", including a missing attribute, gives false.
		return domDocument.getDocumentElement().getAttribute("multithreaded").equals("true");
		
	}
	public int getThreadNumber() 
	{
		
		// parseInt throws NumberFormatException if nThread is absent or not an integer.
		return Integer.parseInt(domDocument.getDocumentElement().getAttribute("nThread"));
		
	}
	
	Map getVariables() 
	{
		NodeList nl = domDocument.getDocumentElement().getChildNodes();
		
		
		Map variables = new HashMap();

		for (int i = 0; i < nl.getLength(); i++) 
		{
			if (nl.item(i).getNodeName().equals("variable") ) 
			{
				NamedNodeMap NNM = nl.item(i).getAttributes();
				cat.debug("found rule name:"+NNM.getNamedItem("name").getNodeValue()+" value:"+NNM.getNamedItem("value").getNodeValue());
				// Each variable element needs both name and value attributes; if a name is
				// repeated, the later element wins.
				variables.put(NNM.getNamedItem("name").getNodeValue(), NNM.getNamedItem("value").getNodeValue());
			}
		}
	
		Properties props = System.getProperties();
		// Sets the precedence order: with XML host=a and -Dhost=b, the map holds b, and a
		// programmatic host entry would then replace b.
		variables.putAll(props);
		
		variables.putAll(programmaticVariables);
		cat.debug("variables:"+variables);
		return variables;
		
	}

	public void setProgrammaticVariables(Map programmaticVariables) 
	{
		this.programmaticVariables  = programmaticVariables;
		
	}
	
	/**
	 * Returns 0 when the one-stream constructor was used, because no definition document exists.
	 */
	public int getLengthOfTagTest(){
		
		int retValue = 0;
		
		if(getDocumentDefinitionData() != null){
		
			retValue = getDocumentDefinitionData().getElementsByTagName("test").getLength();
		
		} 
		
		return retValue;
	}
	
	/**
	 * currentTest must lie between 0 and getLengthOfTagTest() minus one. Navigation relies on
	 * whitespace text nodes between elements: in indented XML the children alternate text,
	 * element, text, so the first child is text and its next sibling is the input element.
	 */
	public Map getMapOfInputOutputParamOf(int currentTest){
		
		Map map = new HashMap();
		
		Node nodeTest = getDocumentDefinitionData().getElementsByTagName("test").item(currentTest);
		
		//seconda tag iniziale , necessario x fare puntare sulla tag Input
		Node nodeInput = nodeTest.getFirstChild().getNextSibling();
		
		NodeList childsParamInput = nodeInput.getChildNodes();
		
		int lengthInput = childsParamInput.getLength();
		
		for(int i=0 ; i<lengthInput ; i++){
			
			// Odd indices are the parameter elements; inside each one, the name element follows a
			// leading text node and the value element sits two siblings after name.
			if(i%2 > 0)
			{
				Node nodeTagName = childsParamInput.item(i).getFirstChild().getNextSibling();
				
				String keyInput = nodeTagName.getFirstChild().getNodeValue();
				
				Node nodeTagValue = nodeTagName.getNextSibling().getNextSibling();
				
				String valueInput = nodeTagValue.getFirstChild().getNodeValue();
				
				cat.info("Inserimento entry nella mappa : keyInput,valueInput : "+keyInput+","+valueInput);
				// Input and output entries share one map, so an output key equal to an input key
				// overwrites the input value.
				map.put(keyInput,valueInput);
				
			}
			
		}
		
		// Skips the whitespace text node between the input and output elements.
		Node nodeOutput = nodeInput.getNextSibling().getNextSibling();
		
		NodeList childsParamOutput = nodeOutput.getChildNodes();
		
		int lengthOutput = childsParamOutput.getLength();
		
		for(int i=0 ; i<lengthOutput ; i++){
			
			if(i%2 > 0)
			{
				Node nodeTagName = childsParamOutput.item(i).getFirstChild().getNextSibling();
				
				String keyOutput = nodeTagName.getFirstChild().getNodeValue();
				
				Node nodeTagValue = nodeTagName.getNextSibling().getNextSibling();
				
				String valueOutput = nodeTagValue.getFirstChild().getNodeValue();
				
				cat.info("Inserimento entry nella mappa : keyOutput,valueOutput : "+keyOutput+","+valueOutput);
				map.put(keyOutput,valueOutput);
				
			}
			
		}
		
		return map;
	}
	
}
