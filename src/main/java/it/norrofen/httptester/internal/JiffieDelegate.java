package it.norrofen.httptester.internal;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.meterware.httpunit.HttpInternalErrorException;
import com.tapsterrock.jiffie.ElementContainer;
import com.tapsterrock.jiffie.ElementList;
import com.tapsterrock.jiffie.IDispatch;
import com.tapsterrock.jiffie.IHTMLAnchorElement;
import com.tapsterrock.jiffie.IHTMLAttributeCollection;
import com.tapsterrock.jiffie.IHTMLDOMAttribute;
import com.tapsterrock.jiffie.IHTMLDOMNode;
import com.tapsterrock.jiffie.IHTMLDocument2;
import com.tapsterrock.jiffie.IHTMLElement;
import com.tapsterrock.jiffie.IHTMLFormElement;
import com.tapsterrock.jiffie.IHTMLFrameBase;
import com.tapsterrock.jiffie.IHTMLFrameBase2;
import com.tapsterrock.jiffie.IHTMLFrameElement;
import com.tapsterrock.jiffie.IHTMLIFrameElement;
import com.tapsterrock.jiffie.IHTMLInputElement;
import com.tapsterrock.jiffie.IHTMLSelectElement;
import com.tapsterrock.jiffie.InternetExplorer;
import com.tapsterrock.jiffie.JiffieException;
import com.tapsterrock.jiffie.JiffieUtility;

import it.norrofen.httptester.HttpTesterContext;
import it.norrofen.httptester.exception.SystemException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;

/**
 * JiffieDelegate class.
 * <p>
 * Class delegated to establish the interaction with IE through the Jiffie libraries.
 * 
 * @see com.tapsterrock.jiffie
 *
 */
class JiffieDelegate {

	/** LOG Category. */
	private static final Category LOG = Category.getInstance(JiffieDelegate.class);

	/* Properties */
	private final String STRING_PAGE_ERROR="STRING_PAGE_ERROR";
	/** TimeOut. */
	private static final String TIMEOUT="TIMEOUT";
	
	/** Configurattion context of properties. */
	private HttpTesterContext htcontext=new HttpTesterContext();
    /** Supported method for the html files. */
	private HTUtil htUtil=new HTUtil();	
	
	private static  Runtime runtime = Runtime.getRuntime();
	
	/**
	 * Method created for release or create something IE instance . 
	 *
	 * @param m_explorer The IE Instance.
	 * 
	 * @return The IE Instance.
	 */
	InternetExplorer releaseAndCreateInternetExplorer(InternetExplorer m_explorer) {
		if (m_explorer != null) {	
			Dispatch dispatch =	((IDispatch)m_explorer).getDispatch();
			LOG.debug("IE Dispatch="+dispatch);
			// If IE is not yet released, it is released here. Either way a new InternetExplorer is
			// built from the same Dispatch taken above. This is why the Dispatch is read before
			// release.
			if (!((IDispatch)m_explorer).isReleased()) {
				LOG.debug("IE is not released ... now, I will");
				m_explorer.release();
				m_explorer = null;
			} else {
				LOG.debug("IE is already released.");
			}
			m_explorer = new InternetExplorer(dispatch);
			LOG.debug("Create IE from the Dispatch:"+m_explorer);

			m_explorer.setVisible(true);

		} else {
			// With no instance passed in, a new IE is started and made visible.
			m_explorer = new InternetExplorer();					
			LOG.debug("Create IE with the empty constructor:"+m_explorer);
			m_explorer.setVisible(true);

		}
		return m_explorer;
	}
	
	
	/**
	 * Stop and the operations towards IE and click on the back button of the browser. . 
	 *
	 * @param pushBack Boolean push back
	 * @param m_explorer The IE Instance.
	 * @throws JiffieException JiffieException
	 */
	private void execPushBack(boolean pushBack, InternetExplorer m_explorer) throws JiffieException {
		// Stop comes before back, so a navigation still in progress does not override the back
		// step.
		if (pushBack) {
			LOG.warn("Stop the operations with IE.");
			m_explorer.stop();			
			LOG.warn("Click on 'back' button of IE.");
			m_explorer.goBack(true);
		} else {
			LOG.debug("No push back.");
		}
	}
	
	/**
	 * Method responsible for the execute request .
	 * Distinguish if the method is a get or post and it initializes it explorer and gets a document and calls the getHtmResultOf ..
	 * @param node The node of the xml file.
	 * @param pushBack -
	 * @param m_explorer -
	 * @param dispatch -
	 * @param prop -
	 * @return The html result of the request.
	 * @throws SystemException SystemException.
	 * @throws HttpInternalErrorException HttpInternalErrorException.
	 * @throws IOException IOException.
	 * @throws JiffieException JiffieException.
	 */
	String executeRequestJiffie(HttpNode node, boolean pushBack,
			InternetExplorer m_explorer, Dispatch dispatch, Properties prop)
			throws SystemException, HttpInternalErrorException, IOException, JiffieException {

		LOG.debug("JiffieDelegate.executeRequestJiffie; node=" + node + "; pushBack="+pushBack+"; m_explorer="+m_explorer+"; prop="+prop);
		try {	

			long totalFree = runtime.freeMemory();		
			LOG.debug("Free Memory: "+totalFree+ " byte ("+(totalFree/1024)+ " KB)");			
			
			/* The result in raw */
			String result = "";		
			
			/* Optional: stop IE and go back to the previous page */
			execPushBack(pushBack, m_explorer);
			
			/* The set of parameters foa each node of the file xml */
			Map parameterMap = node.getRequestParameters();
			// Each String[] value is replaced in place by its first element, so the map holds
			// plain Strings from here on and later casts such as (String) o depend on it. Only
			// values are changed, never keys, so putting back through the key set while iterating
			// it does not change the set. An empty array would throw
			// ArrayIndexOutOfBoundsException.
			Iterator iterMap = parameterMap.keySet().iterator();
            while (iterMap.hasNext()) {
              String key = (String) iterMap.next();	
              String[] value = (String[])parameterMap.get(key);
              parameterMap.put(key, value[0]);
            }		
			
			LOG.debug("---> Pre Timeout");		
			// The poll count is set before the poll time. Both are static in JiffieUtility, so
			// they also apply to every later wait in this process.
			timeout(prop);
			
			/* Parameter which states the time span between one search and another page */
			JiffieUtility.setPollTime(2000);

			/* If an initial GET */
            if (HttpNode.GET.equalsIgnoreCase(node.getRequestMethod())) {
				LOG.debug("\n ======================================\n             executeRequestJiffie - GET\n ======================================");
				result = executeGetRequestJiffie(node, parameterMap, m_explorer, prop);
            } else {
            	/* If an initial POST */
				LOG.debug("\n ======================================\n            executeRequestJiffie - POST\n ======================================");
				result = executePostRequestJiffie( node, parameterMap, m_explorer, prop);
			}
		 
			// The node asks to end the browser session. The browser quits and the dispatch is
			// released. Only the local references are set to null, so the caller's m_explorer and
			// dispatch still point to the released objects.
			if (parameterMap.containsKey("EXIT")){
				LOG.debug("(Before exit) New IE instance:"+m_explorer);
				m_explorer.quit();
				m_explorer=null;
				dispatch.safeRelease();
				LOG.debug("Release dell'oggetto : dispatch "+dispatch);
				dispatch=null;
				
				long unit = 1024;
			    long maxMemory = runtime.maxMemory();
			    LOG.debug("Memoria allocata max : "+maxMemory +" in byte e in Kbyte : " +maxMemory/unit);
			    long memoriaProcess = maxMemory -runtime.freeMemory();
			    LOG.debug("Memoria utilizzata : "+memoriaProcess +" in byte e in Kbyte : " +memoriaProcess/unit);
			    LOG.debug("Memoria rimasta libera : "+(maxMemory -memoriaProcess) +" in byte e in Kbyte : " +(maxMemory -memoriaProcess)/unit);
			   						
			}
			return result;
		} catch (ComFailException cfe) {
			LOG.info(cfe.getMessage(), cfe);
			throw new JiffieException(cfe.getMessage(), cfe);
		} catch (JiffieException e) {
			LOG.info(e.getMessage(), e);
			throw e;
		}
	}

	
	/**
	 * TimeOut.
	 *
	 * @param prop  The properties file
	 * 
	 */
	private void timeout(Properties prop) {
		Calendar cal = Calendar.getInstance();

		// When TIMEOUT is missing or not numeric, Integer.parseInt throws NumberFormatException.
		// The fallback of 30 polls then gives about 60 seconds at 2 seconds per poll.
		int seconds = 0;
		try {
			seconds = Integer.parseInt(prop.getProperty(TIMEOUT));			
			LOG.info("Timeout ("+seconds+" seconds) at "+ cal.get(Calendar.HOUR)+":"+ cal.get(Calendar.MINUTE)+":"+ cal.get(Calendar.SECOND)+" (hh:mm:sss)");				
			/* Maximum amount of fail cycles is permitted during the query */
		    JiffieUtility.setMaxPollCount(seconds/2);
		} catch (NumberFormatException nfe) {
		    LOG.error("formato della properties "+TIMEOUT+" non corretto.Viene settato il valore di default a 60.");
			/* Maximum amount of fail cycles is permitted during the query */
		    JiffieUtility.setMaxPollCount(30);
		} 
	}

	
	/**
	 * Method Responsible for the execution of the request post.
	 *
	 * @param node The node of the xml file.
	 * @param parameterMap The set of parameters.
	 * @param m_explorer the IE instance.
	 * @param prop the properties  file.
	 * 
	 * @return The html result of the request.
	 *
	 * @throws IOException IOException.
	 * @throws JiffieException JiffieException.
	 * @throws SystemException SystemException.
	 */
	private String executePostRequestJiffie(HttpNode node,
			Map parameterMap, InternetExplorer m_explorer, Properties prop)
			throws IOException, JiffieException, SystemException {
		
      LOG.debug("******************* Link (POST) : " + node.getName());
      
		/* Object document */
		IHTMLDocument2 document = null;
		
		/* Html result */
		String result=null;
		// Passing true waits until the page has finished loading before the document is read.
		document = m_explorer.getDocument(true);
	
		/* Debug the whole document tree */
		htUtil.debugAllTheTree(document);		
		
		if (document != null) {
			LOG.debug("Jiffie/POST: document is not null.");
			
            List listDocument = new ArrayList();
			List listForm = new ArrayList();
			List listInputSubmit = new ArrayList();
			List listInput = new ArrayList();			
						
			/* Search the form whose action matches the url of the node */
			IHTMLFormElement form = getFormName(document, node);
			LOG.debug("Jiffie/POST: form="+form);		
			
			/* Fill the fields of the document with the values of the parameters */
			valorizeInputElement(document, parameterMap);
			LOG.debug("Jiffie/POST: the input fields are filled.");

			if (form != null) {
				LOG.debug("Jiffie/POST: the form is not null.");
				/* Gets the inputElementSubmit to the giving form. Throughout the INPUT elements of the form does not get the submit and will put the list */
				IHTMLInputElement inputOfForm = getInputElementSubmit(form, ((IHTMLElement)form).getName(), parameterMap, listInput);
				LOG.debug("Jiffie/POST: inputOfForm="+inputOfForm);
				listForm.add(form);
				
				if (inputOfForm != null) {
					LOG.debug("Jiffie/POST: inputOfForm is NOT null");
					try {
					   LOG.debug("Jiffie/POST: inputOfForm.name "+((IHTMLElement)inputOfForm).getName());
					} catch (Exception jE) {
						LOG.error("JiffieException:  inputOfForm.getName()", jE);
					}
					listInputSubmit.add(inputOfForm);
				} else {
					LOG.debug("Jiffie/POST: inputOfForm is null");
				}
			}
			
			LOG.debug("Jiffie/POST: add the document - before");
			listDocument.add(document);
			LOG.debug("Jiffie/POST: add the document - after");
			
		    /* Search the form in the frames of the document */
            LOG.debug("Jiffie/POST: iteration on the 'frame' elements.");
			// Each frame document is added to listDocument. Its form is collected in listForm
			// after the form of the main document, so the main document comes first when .get(0)
			// picks the item to submit.
			Iterator iter = ((ElementContainer) document).getElementListByTag("FRAME").iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof IHTMLFrameElement) {
					IHTMLFrameElement frame = (IHTMLFrameElement) obj;
					IHTMLDocument2 documentFrame = ((IHTMLFrameBase) frame).getDocument(true);
					LOG.debug("Dentro al ciclo FRAME per la ricerca del form");
					/* Search the form in the document of the frame */
					IHTMLFormElement formFrame = getFormName(documentFrame, node);
					/* Fill the fields of the frame document with the values of the parameters */
					valorizeInputElement(documentFrame, parameterMap);
					listDocument.add(documentFrame);
					if (formFrame != null) {
						IHTMLInputElement inputFrameOfForm = getInputElementSubmit(formFrame, (((IHTMLElement)formFrame).getName()), parameterMap, listInput);
						listForm.add(formFrame);
						if (inputFrameOfForm != null) {
							try {
								   LOG.debug("inputFrameOfForm "+((IHTMLElement)inputFrameOfForm).getName());
								} catch (Exception jE) {
									LOG.error("JiffieException:  inputFrameOfForm.getName()", jE);
								}
								listInputSubmit.add(inputFrameOfForm);
							}
					}
				}
			}

			LOG.debug("dopo FRAME ");

			LOG.debug("Prima di IFRAME ");
			iter = ((ElementContainer) document).getElementListByTag("IFRAME").iterator();
			LOG.debug("Prima di IFRAME 2");
			while (iter.hasNext()) {
				LOG.debug("Prima di IFRAME 3");
				Object obj = iter.next();
				if (obj instanceof IHTMLIFrameElement) {
					IHTMLIFrameElement iframe = (IHTMLIFrameElement) obj;
					LOG.debug("Prima di IFRAME 4");
					IHTMLDocument2 documentIframe = ((IHTMLFrameBase) iframe).getDocument(true);
					LOG.debug("Prima di IFRAME 5");
					LOG.info("iframe.iframe.getStringProperty(src) "+ ((IDispatch) iframe).getStringProperty("src"));
					/* Search the form in the document of the iframe */
					IHTMLFormElement formIFrame = getFormName(documentIframe, node);
					/* Fill the fields of the iframe document with the values of the parameters */
					valorizeInputElement(documentIframe, parameterMap);
					listDocument.add(documentIframe);
					if (formIFrame != null) {						
							IHTMLInputElement inputIFrameOfForm = getInputElementSubmit(formIFrame, (((IHTMLElement)formIFrame).getName()), parameterMap, listInput);
							listForm.add(formIFrame);
							if (inputIFrameOfForm != null) {
								try {
								   LOG.debug("inputIFrameOfForm "+((IHTMLElement)inputIFrameOfForm).getName());
								} catch (Exception jE) {
									LOG.error("JiffieException:  inputFrameOfForm.getName()", jE);
								}
								listInputSubmit.add(inputIFrameOfForm);
							}
					  }
				}
			}

			LOG.debug("dopo IFRAME ");
			
			/* The html result */
			result = getHtmlResultOf(listDocument, prop);
			
			/* Click on the submit */
			if (listInputSubmit.size() > 0) {
			   IHTMLInputElement inputConSubmit = (IHTMLInputElement)listInputSubmit.get(0);
			   if (LOG.isDebugEnabled()){
				 htUtil.createHtmlFileWith(result, htcontext.getHtmlDir(prop),((IHTMLElement)inputConSubmit).getName());
			   }
			   ((IHTMLElement)inputConSubmit).click(true);
				LOG.warn("Dopo aver fatto il click dell'INPUT submit "+((IHTMLElement)inputConSubmit).getName());
				Calendar cal = Calendar.getInstance();
				LOG.debug("Inizio l'attesa dopo il click del submit (ore:minuti:secondi) "+ cal.get(Calendar.HOUR)+":"+ cal.get(Calendar.MINUTE)+":"+ cal.get(Calendar.SECOND));
				
				/* Maximum number of polls */
				JiffieUtility.setMaxPollCount(60);
				/* Parameter which states the time span between one search and another page */
				JiffieUtility.setPollTime(2000);
				
				/* wait the click of submit */
				((IHTMLElement)inputConSubmit).waitWhileIncomplete();
				cal = Calendar.getInstance();
			    LOG.debug("Fine dell'attesa dopo il click del submit  (ore:minuti:secondi) "+ cal.get(Calendar.HOUR)+":"+ cal.get(Calendar.MINUTE)+":"+ cal.get(Calendar.SECOND));
			    try {
				    LOG.debug("*** Submit con l'input di tipo submit con nome : "+ ((IHTMLElement)inputConSubmit).getName()+" ***");
				} catch (Exception jE) {
					LOG.error("JiffieException: inputConSubmit.getName()", jE);
				}			
			} else if (listForm.size() > 0) {
    			form = (IHTMLFormElement) listForm.get(0);
    			String nameForm = ((IHTMLElement)form).getName();    			
    			if (LOG.isDebugEnabled()){
    				htUtil.createHtmlFileWith(result, htcontext.getHtmlDir(prop), nameForm);
    			}	  
    			LOG.debug("Jiffie/POST: submit nel form "+ nameForm);
    			// The form is submitted and then clicked as an element as well.
    			form.submit(true);
    			((IHTMLElement)form).click(true);
				try {
					   LOG.debug("*** Submit della form con nome : "+ ((IHTMLElement)form).getName()+" ***");
					} catch (Exception jE) {
						LOG.error("JiffieException: form.getName()", jE);
					}
			} else {
				LOG.debug("\n==============================\n"+
						  "    Link di tipo Post saltato:"+node.getName()+"\n"+
						  "==============================");
			}
			
			// The poll count goes back to the TIMEOUT value before waiting for IE to be idle.
			timeout(prop);
			
			/* Parameter which states the time span between one search and another page */
			JiffieUtility.setPollTime(2000);
			
			/* Wait until IE is no longer busy */
			m_explorer.waitWhileBusy();
			Calendar cal = Calendar.getInstance();
			LOG.debug("Fine dell'attesa (ore:minuti:secondi) "+ cal.get(Calendar.HOUR)+":"+ cal.get(Calendar.MINUTE)+":"+ cal.get(Calendar.SECOND));
			// After the submit, the HTML is read again from the documents now loaded, including
			// frames and iframes.
			List listDocumentAfterSubmit = getAllDocuments(m_explorer.getDocument(true));
			result = getHtmlResultOf(listDocumentAfterSubmit, prop);
			release(listDocumentAfterSubmit);
			
			// The inputs and the forms are released before the documents.
			release(listInputSubmit);
			release(listInput);
			release(listForm);
			release(listDocument);			

			
		}
		LOG.debug(" <<<<<<<<<< Jiffie/POST ... end");
		return result;
	}

    
	/**
	 * Executes the first GET request, navigating to the url of the node.
	 *
	 * @param node The node of the xml file.
	 * @param parameterMap The set of parameters.
	 * @param m_explorer the IE instance.
	 * @param prop the properties  file.
	 * 
	 * @return The html result of the request.
	 * @throws SystemException SystemException.
	 * @throws JiffieException ex
	 */
	private String executeFirstGetRequestJiffie( HttpNode node, Map parameterMap, InternetExplorer m_explorer, Properties prop) throws SystemException, JiffieException {
		LOG.debug(" ================================ GET / First Link / begin");
		           	 m_explorer.navigate(node.getURL(), true);
			     IHTMLDocument2 document = m_explorer.getDocument(true);
		           	 String result = getHtmlResultOf(document, prop);
		           	 // The document is released after its HTML has been read.
		           	 release(document);
		LOG.debug(" ================================ GET / First Link / end");
		return result;
	}
	
	
	/**
	 * Executes a GET request on an already loaded page, clicking the link
	 * whose href matches the url of the node.
	 *
	 * @param node The node of the xml file
	 * @param parameterMap the parameter map.
	 * @param m_explorer IE
	 * @param prop the properties
	 * 
	 * @return The html result of the request.
	 * 
	 * @throws SystemException SystemException.
	 * @throws JiffieException JiffieException.
	 */
	private String executeNonFirstGetRequestJiffie(HttpNode node,
			                                       Map parameterMap,
			                                       InternetExplorer m_explorer, Properties prop)
			throws SystemException, JiffieException {
		LOG.debug(" ============================ GET / Non First Link / begin");
		
		/* get the IHTMLDocument2 */
		IHTMLDocument2 document = m_explorer.getDocument(true);

		/*Dwbug all document tree */
		htUtil.debugAllTheTree(document);
		
		valorizeInputElement(document, parameterMap);

		/* The full url of the current node of the file xml */
		String nodeUrl = sostituisciCaratteri(node.getURL());
	
		LOG.debug("Url completo del nodo corrente : "+nodeUrl+" parametri dell'url : '"+parameterMap+"'");

		// The URL built with parameters replaces the decoded one. Links are matched with
		// startsWith against this full string.
		nodeUrl = getCompleteUrlWithParamValue(node, parameterMap);

		LOG.debug("Costruito l'url completo : "+nodeUrl);

		/* Lista di IHTMLDocument2 : tipo com.tapsterrock.jiffie*/		
		List listDocument = new ArrayList();
		listDocument.add(document);

		/* Lista di IHTMLAnchorElement : tipo com.tapsterrock.jiffie*/
		ElementList listaLink = ((ElementContainer)document).getElementListByTag("A");
		
		LOG.info("Numero di link del document : "+listaLink.size());
		Iterator iter = listaLink.iterator();
		IHTMLAnchorElement anchor =getAnchorElement(nodeUrl, iter);
		
		/* Lista di IHTMLAnchorElement : tipo com.tapsterrock.jiffie*/
		List anchorElementList = new ArrayList();
		if (anchor != null) {
		    anchorElementList.add(anchor);
		}
		
		/* IFRAME */
		iter = ((ElementContainer)document).getElementListByTag("IFRAME").iterator();
	    IHTMLAnchorElement anchorIFrame = null;
        LOG.info("IFRAME size()="+((ElementContainer)document).getElementListByTag("IFRAME").size());
		while (iter.hasNext()) {
			anchorIFrame = null;
			Object obj = iter.next();
			LOG.info("obj   "+ obj);
			LOG.debug("iter.next() in IFRAME GET: "+obj);
			
			if (obj instanceof IHTMLAnchorElement) {
				anchorIFrame = getAnchorElement(nodeUrl, (IHTMLAnchorElement) obj);  
			} else if (obj instanceof IHTMLIFrameElement) {
				
				IHTMLIFrameElement iFrame = ((IHTMLIFrameElement) obj);
				IHTMLDocument2 documentIframe = ((IHTMLFrameBase) iFrame).getDocument(true);
				
				valorizeInputElement(documentIframe, parameterMap);
				
				listDocument.add(documentIframe);
				listaLink = ((ElementContainer)documentIframe).getElementListByTag("A");
				Iterator iterLinks = listaLink.iterator();
				LOG.debug("listaLink.size() "+listaLink.size());
					
				anchorIFrame = getAnchorElement(nodeUrl, iterLinks);
				
			} else {
				LOG.info("Unexpected Error: in iter.next() in IFRAME : " + obj); 
			}
			
			if (anchorIFrame != null) {
			    anchorElementList.add(anchorIFrame);
			}
		}
        
        /* FRAME */
		iter = ((ElementContainer)document).getElementListByTag("FRAME").iterator();
	    IHTMLAnchorElement anchorFrame = null;
		while (iter.hasNext()) {
			anchorFrame = null;
			Object obj = iter.next();
			LOG.debug("iter.next() in FRAME : "+obj);
			// This branch stores its result in anchorIFrame, not in anchorFrame, so an anchor
			// found here is never added to anchorElementList.
			if (obj instanceof IHTMLAnchorElement) {
				anchorIFrame = getAnchorElement(nodeUrl, (IHTMLAnchorElement)obj);
			} else if (obj instanceof IHTMLFrameElement) {
	             IHTMLFrameElement frame = ((IHTMLFrameElement) obj);			   
				    IHTMLDocument2 documentFrame = ((IHTMLFrameBase) frame).getDocument(true);
				    
				    valorizeInputElement(documentFrame, parameterMap);
				    
				    listDocument.add(documentFrame);
					listaLink = ((ElementContainer)documentFrame).getElementListByTag("A");
					Iterator iterLinks = listaLink.iterator();
					anchorFrame = getAnchorElement(nodeUrl, iterLinks);
			    } else {
			        LOG.error("ERRORE oggetto inaspettato : in iter.next() in FRAME : "+obj); 
			    }
				
				if (anchorFrame != null) {
				    anchorElementList.add(anchorFrame);
				}
			}
		
		/* Html result */
		String result = null;
		
		// More than one matching anchor across the page, frames and iframes is treated as an
		// error. With none, the link is skipped and the current page is returned.
		if (anchorElementList.size() > 1) {
			IHTMLAnchorElement anchorElement = (IHTMLAnchorElement) anchorElementList.get(0);
			String hrefValue = anchorElement.getHref();
			release(anchorElementList);
			LOG.debug("Errore ci sono piu' link con lo stesso valore di href: "+hrefValue);
			throw new SystemException("Found more anchor elements with the same href value : "+hrefValue);
		} else if (anchorElementList.size() == 1) {
			IHTMLAnchorElement iHtmlAnchorElement = (IHTMLAnchorElement) anchorElementList.get(0);
			LOG.debug("The request is submitted using the anchor with href="+iHtmlAnchorElement.getHref());
			((IHTMLElement) iHtmlAnchorElement).click(true);

			LOG.debug("Request Submitted.HREF=" + iHtmlAnchorElement.getHref());
			release(iHtmlAnchorElement);
			
			// The documents are fetched again after the click, as those above show the page before it.
			List listDocumentAfterClick = getAllDocuments(m_explorer.getDocument(true));
			result = getHtmlResultOf(listDocumentAfterClick, prop);
			release(listDocumentAfterClick);
			
		} else {
			LOG.debug("Skip thi link.");
			document = m_explorer.getDocument(true);
			// No click happens here, so the result is the HTML of the page already shown.
			result = getHtmlResultOf(document, prop);			
			release(document);
		}
		release(listDocument);
		
		LOG.debug(" ============================ GET / Non First Link / end");		
		return result;
	}

	
	/**
	 * Return the results of the request to a get.
	 *
	 * @param node The node of the xml file.
	 * @param parameterMap The set of parameters.
	 * @param m_explorer the IE instance.
	 * @param prop the properties  file.
	 * 
	 * @return The html result of the request.
	 * 
	 * @throws SystemException SystemException.
	 * @throws JiffieException JiffieException.
	 */
	private String executeGetRequestJiffie( HttpNode node, Map parameterMap, InternetExplorer m_explorer, Properties prop) throws SystemException, JiffieException {
		
		String urlCurrent = m_explorer.getLocationURL();
		LOG.debug("******************* Link (GET) : " + node.getName());
		LOG.debug("******************* Current Url: " + urlCurrent);
		// An empty location URL means no page is loaded yet. In that case the first GET navigates
		// directly, and every later GET has to click a matching link.
		if ("".equals(urlCurrent)) {
		   return executeFirstGetRequestJiffie(node, parameterMap, m_explorer, prop);
		}
		return executeNonFirstGetRequestJiffie(node, parameterMap, m_explorer, prop);
	}

	
	/**
	 * Return the html result of the current Document.
	 *
	 * The html of each frame and iframe of the document is appended.
	 * In this method also handles the call of the Method of verification of the response.
	 * @param document The document
	 * @param prop the properties  file.
	 * 
	 * @return o string with the html
	 * @throws JiffieException ex
	 */
	public String getHtmlResultOf(IHTMLDocument2 document, Properties prop) 
			throws JiffieException {
	    StringBuffer htmlResult = new StringBuffer();
		IHTMLElement htmlElement = document.getDocumentElement();
		
		if (htmlElement != null) {
			 String resp = htmlElement.getOuterHtml();
			 // verifyResponse runs before resp is checked for null, so a null outer HTML would
			 // make StringTokenizer fail.
			 verifyResponse(resp, prop.getProperty(STRING_PAGE_ERROR));
			 if (resp != null) {
				 htmlResult.append(resp);
			 }
		}
		
		/* html result of the frames */
		Iterator iterFrame = ((ElementContainer)document).getElementListByTag("FRAME").iterator();
		htmlResult.append(getHtmlResultOf(iterFrame, prop));
		
	    /* html result of the iframe */
		Iterator iterIframe = ((ElementContainer)document).getElementListByTag("IFRAME").iterator();
		htmlResult.append(getHtmlResultOf(iterIframe, prop));
		return htmlResult.toString();
	}

	
	/**
	 * Return the html result of the list of Document .
	 *
	 * @param documentList the documentList
	 * @param prop the properties  file.
	 * 
	 * @return o string with the html
	 * @throws JiffieException ex
	 */
	public String getHtmlResultOf(List documentList, Properties prop) throws JiffieException {
		StringBuffer response = new StringBuffer();
		
		for (int i=0;i<documentList.size(); i++) {
		  IHTMLElement htmlElement = ((IHTMLDocument2) documentList.get(i)).getDocumentElement();
		
		  if (htmlElement != null) {
			 String resp = htmlElement.getOuterHtml();
			 verifyResponse(resp, prop.getProperty(STRING_PAGE_ERROR));
			 if (resp != null) {
				 response.append(resp);
			 }
		  }
		}
		return response.toString();
	}
	
	
	/**
 * Return the html of the documents of the frames in the iterator.
 *
 * @param iter the iterator
 * @param prop the properties  file.
 * 
 * @return The html result
 * @throws JiffieException ex
 */
private String getHtmlResultOf(Iterator iter, Properties prop) throws JiffieException {
 		StringBuffer htmlResult = new StringBuffer();

 		while (iter.hasNext()) {

 			Object o = iter.next();
 			// Only frame elements are read. Any other element is skipped without output.
 			if (o instanceof IHTMLFrameBase2) {
 				IHTMLFrameBase2 frameBase = (IHTMLFrameBase2) o;

 				IHTMLDocument2 document = ((IHTMLFrameBase) frameBase).getDocument(true);
 				IHTMLElement htmlElement = document.getDocumentElement();

 				if (htmlElement != null) {
 					String resp = htmlElement.getOuterHtml();
 					verifyResponse(resp, prop.getProperty(STRING_PAGE_ERROR));
 					if (resp != null) {
 						htmlResult.append(resp);
 					}
 				}
 			}
 		}

 		return htmlResult.toString();
 	}

	
	/**
	 * Valorize the Object corresponding to the name INPUT .
	 *
	 * This method populates the document fields
	 * @param document The Object Document2
	 * @param paramMap The parameters to complete form.
	 * 
	 * @throws JiffieException ex
	 */
	public void valorizeInputElement(IHTMLDocument2 document, Map paramMap) throws JiffieException {
	
		/* Iteration on all the parameters */

		IHTMLInputElement input = null;
		
		Set keySet = paramMap.keySet();
		Iterator j = keySet.iterator();
		while (j.hasNext()) {
			/* The key, it is the name to which you return the Object Dispatch */
			String name = (String) j.next();
			/* The value to set */
			Object o = paramMap.get(name);

			LOG.debug("name element " + name);

			IDispatch idDipsatch = ((ElementContainer)document).getElementByName(name);

			if (idDipsatch instanceof IHTMLInputElement) {
				LOG.debug("document INPUT "+name);
				input = (IHTMLInputElement) idDipsatch;	
				LOG.debug("document  input.getType()"+ input.getType());
				LOG.debug(" (String)o /"+((String)o)+"/");
				// Radio buttons and checkboxes of that name are checked only where their value is the
				// String value. Other inputs and selects are set to the String value.
				if (input.getType().equalsIgnoreCase("radio") || input.getType().equalsIgnoreCase("checkbox")) {
					LOG.debug("setChecked "+o+" : "+input.getType());
					Iterator inputs = ((ElementContainer)document).getElementListByTag("INPUT").iterator();
					while (inputs.hasNext()) {
						Object option = inputs.next();
						if (option instanceof IHTMLInputElement && name.equals(((IHTMLElement)option).getName())) {
							((IHTMLInputElement)option).setChecked(o.equals(((IHTMLInputElement)option).getValue()));
						}
					}
				} else {
				   input.setValue((String)o);
				}
			} else if(idDipsatch instanceof IHTMLSelectElement) {
				LOG.debug("document SELECT "+name);
				IHTMLSelectElement select = (IHTMLSelectElement)idDipsatch;
				select.setValue((String)o); 
			}
		}
	}	

	
	/**
	 * Builds the url of the node with the values of its parameters appended.
	 *
	 * @param node The node of the xml file
	 * @param parameterMap The set of parameters file.
	 * 
	 * @return The url complete 
	 */
	private  String getCompleteUrlWithParamValue(HttpNode node, Map parameterMap){
		List listOfNameParam = node.getListOfNameParam();
		String nodeUrl = sostituisciCaratteri(node.getURL());
		// If the URL already has a query, every parameter is appended after '&'. Otherwise a query
		// starts with '?' when there is at least one parameter name. Values are appended without
		// encoding. A name missing from the map throws NullPointerException.
		if (nodeUrl.indexOf('?')!=-1){
			for (int i=0; i < listOfNameParam.size(); i++) {
				String nameParam = listOfNameParam.get(i).toString();
				String valueParam = parameterMap.get(nameParam).toString();
				nodeUrl = nodeUrl + "&" + nameParam + "=" + valueParam;
			}
		} else if (listOfNameParam.size() > 0){
			String nameParam = listOfNameParam.get(0).toString();
			String valueParam = parameterMap.get(nameParam).toString();
			nodeUrl = nodeUrl + "?" + nameParam + "=" + valueParam;
			for (int i=1; i < listOfNameParam.size(); i++) {
				nameParam = listOfNameParam.get(i).toString();
				valueParam = parameterMap.get(nameParam).toString();
				nodeUrl = nodeUrl + "&" + nameParam + "=" + valueParam;
			}
		}
		return nodeUrl;
	}	

	
	/**
	 * Return the Anchor object which matches the href attribute with the url of the note.
	 *
	 * @param nodeUrl The url 
	 * @param iterOfAnchor the Iterator
	 * 
	 * @return Object IHTMLAnchorElement
	 * 
	 * @throws JiffieException ex
	 */
	public IHTMLAnchorElement getAnchorElement(String nodeUrl, Iterator iterOfAnchor) throws JiffieException {
		LOG.debug("getAnchorElement(String, Iterator) ... begin");
		IHTMLAnchorElement anchor = null;
		
		while (iterOfAnchor.hasNext()) {
			anchor = (IHTMLAnchorElement) iterOfAnchor.next();

			LOG.debug(">>>>> anchor.getName()="+((IHTMLElement) anchor).getName()+
					"; anchor.getHref()="+anchor.getHref()+
					"; anchor.getID()="+((IHTMLElement) anchor).getID());
			
			String hrefOfDocument = sostituisciCaratteri(anchor.getHref());
			
			LOG.debug("Valore dell'href nel document : "+hrefOfDocument);
			LOG.debug("Valore dell'href nel file xml : "+nodeUrl);
			
			/* Verify that the href of the anchor starts with the url annotated on the xml */
			if (hrefOfDocument.startsWith(nodeUrl)){
				
				for (int i = 0; i < ((IHTMLDOMNode)anchor).getAttributes().getLength(); i++) {
					IHTMLAttributeCollection iHtmlAttrbuteCollection = ((IHTMLDOMNode) anchor).getAttributes();
					IHTMLDOMAttribute iHtmlDomAttribute = iHtmlAttrbuteCollection.item(i);
					LOG.debug("Attribute["+i + "]"+
							  "; name="+iHtmlDomAttribute.getName()  +
							  "; value="+iHtmlDomAttribute.getValue()
						); 
				}
				LOG.info("getAnchorElement(String, Iterator) ... anchor found ... click on "+hrefOfDocument);
				return anchor;
				
			} else if (((IDispatch)anchor).getStringProperty("onclick")!=null) { // need to deal with the pages that use javascript

				URL url = null;
				try {
					url = new URL(nodeUrl);
				} catch (MalformedURLException e) {
					String m = "Malformed URL:"+nodeUrl;
					LOG.error(m, e);
					throw new JiffieException(m, e);
				}
				
				// For anchors driven by script, the onclick text is searched first for the full
				// node URL and then for its path alone. The URL is parsed only to get that path,
				// and a malformed one throws JiffieException.
				if (((IDispatch)anchor).getStringProperty("onclick").indexOf(nodeUrl)!=-1) {
					LOG.info("getAnchorElement(String, Iterator) ... anchor found ... javascript/onclick: "+anchor);
				    return anchor;
				} else if (((IDispatch)anchor).getStringProperty("onclick").indexOf(url.getPath())!=-1) {
					LOG.info("getAnchorElement(String, Iterator) ... anchor found ... javascript/onclick: "+anchor);
					return anchor;
				}
			}
			
			release(anchor);
		}
		LOG.debug("getAnchorElement(String, Iterator) ... anchor not found.");
		return null;
	}
	
	
	/**
	 * Return the Anchor object which matches the href attribute with the url of the note.
	 *
	 * @param nodeUrl The url
	 * @param anchor The anchor to check
	 * 
	 * @return The Object IHTMLAnchorElement
	 * 
	 * @throws JiffieException JiffieException
	 */
	public IHTMLAnchorElement getAnchorElement(String nodeUrl, IHTMLAnchorElement anchor) throws JiffieException {
	
		String hrefOfDocument = sostituisciCaratteri(anchor.getHref());
		
		LOG.debug("Valore dell'href nel document : "+hrefOfDocument);
		LOG.debug("Valore dell'href nel file xml : "+nodeUrl);
		
		/* Verify that the href of the anchor starts with the url annotated on the xml */
		if (hrefOfDocument.startsWith(nodeUrl)) {
			LOG.debug("Trovato il link da cliccare : "+hrefOfDocument);
			return anchor;
		}
		release(anchor);
		return null;
	}

	
	/**
	 * This method must return the Form of the document whose action matches the url of the node.
	 *
	 * @param document The Object Document2
	 * @param node The node of the xml file
	 * 
	 * @return form IHTMLFormElement
	 * @throws JiffieException ex
	 */
	public IHTMLFormElement getFormName(IHTMLDocument2 document, HttpNode node) throws JiffieException {

		IHTMLFormElement result = null;

		String url = "";
		String parametri = "";
		String nodeUrl = "";
		String nodeParametri = "";

		/* The complete url of the node */
		String urlCompletoNode = sostituisciCaratteri(node.getURL());

		URL urlObject = null;

		try {
			urlObject = new URL(urlCompletoNode);
		} catch (MalformedURLException e) {
			String m = "Malformed URL:"+urlCompletoNode;
			LOG.error(m, e);
			throw new JiffieException(m, e);
		}

		LOG.debug(">>>>> [Method=getFormName()]; protocol="+urlObject.getProtocol()+
				"; server="+urlObject.getHost()+
				"; port="+urlObject.getPort()+
				"; path="+urlObject.getPath()+
				"; query="+urlObject.getQuery()
				);

		/* Lista di IHTMLFormElement : tipo com.tapsterrock.jiffie*/
		ElementList listaForm = ((ElementContainer)document).getElementListByTag("FORM");
		Iterator iter2 = listaForm.iterator();
		LOG.info("Numero di form del document: "+listaForm.size());
		
		
		/* Variable used to check in the presence of multiple forms in the document */
		List formListSameAction=new Vector();
		
		/* Estraggo tutti i form */
		while (iter2.hasNext()) {

			IHTMLFormElement newform = (IHTMLFormElement) iter2.next();
			try {	    
				 LOG.debug("Nome della FORM in analisi: "+((IHTMLElement)newform).getName());
				 
				    LOG.debug("Action della form : '"+newform.getAction()+"' ");
				    
				    
					/* If the action of the form is empty, run its javascript onsubmit handler */
					if ("".equals(newform.getAction()) || newform.getAction() == null) {
						for (int i = 0; i < ((IHTMLDOMNode)newform).getAttributes().getLength(); i++) {
							IHTMLAttributeCollection iHtmlAttrbuteCollection = ((IHTMLDOMNode) newform).getAttributes();
							IHTMLDOMAttribute iHtmlDomAttribute = iHtmlAttrbuteCollection.item(i);
							
							/* Find js */
							if ("onsubmit".equalsIgnoreCase(iHtmlDomAttribute.getName())) {
							    /* Find js code */
								String fJs = ((IDispatch)iHtmlDomAttribute).getStringProperty("nodeValue");
								LOG.debug("Trovata la funzione javascript: "+fJs); 
								LOG.debug("Nome dell'attributo della Form: " +iHtmlDomAttribute.getName());
								LOG.debug("Valore dell'attributo della Form: "+iHtmlDomAttribute.getValue());
								JiffieUtility.executeScript(document, fJs);
								LOG.debug("L'action della form dopo aver eseguito la funzione Js: "+newform.getAction()); 
							}
						}				    
					}
			} catch (Exception jE) {
				LOG.error("JiffieException: newform.getName()", jE);
			}
			
			
			String urlCompleto = "";
			String action = "";
			
			// The action returned as "[object]" means it is not a plain string. In that case the
			// action is looked for in the outer HTML as "action=" followed by the node path, and
			// substring(7) drops the 7 characters of "action=".
			if (!"[object]".equalsIgnoreCase(newform.getAction())) {
				 urlCompleto = sostituisciCaratteri(newform.getAction());
			} else {
					 
			   	// The node path goes into the regex unescaped, so characters such as '.' in it act
			   	// as regex metacharacters.
			   	Pattern pattern = Pattern.compile("action="+urlObject.getPath());
			    Matcher matcher = pattern.matcher(((IHTMLElement)newform).getOuterHtml());
			    boolean find = false;
			    if (find = matcher.find()) {
			    	 LOG.debug("find "+find); 
			    	 action = matcher.group().substring(7);
			    	 url = urlObject.getPath();
			    }
			    LOG.debug("action "+action); 
			    LOG.debug("path "+urlObject.getPath()); 
			    LOG.debug("newform.getOuterHtml() "+((IHTMLElement)newform).getOuterHtml()); 
			    
			    urlCompleto = sostituisciCaratteri(action);
					 
			}
			
			/* If the url contains parameters, 'url' gets everything before the '?',
			 * while 'parametri' gets everything after it, up to the end of the url */
			if (urlCompleto.indexOf('?')!=-1) {
				url = urlCompleto.substring(0, urlCompleto.indexOf('?'));
				parametri = urlCompleto.substring(urlCompleto.indexOf('?')+1, urlCompleto.length());
			} else {
				url = urlCompleto;
		    }
			
			/* Strip everything from the first ';' */
			if (url.indexOf(';')!=-1) {
				url = url.substring(0, url.indexOf(';'));
			} 

			if (urlObject.getPath() != null) {
			    nodeUrl = urlObject.getPath();
			} else {
				nodeUrl = "";
			}
			
			if (urlObject.getQuery() != null) {
			    nodeParametri = urlObject.getQuery();
			} else {
				nodeParametri = "";
			}

			LOG.debug(" url '"+url+"'");	   
			LOG.debug(" parametri '"+parametri+"'");
			LOG.debug(" nodeUrl '"+nodeUrl+"'");
			LOG.debug(" nodeParametri '"+nodeParametri+"'");

			boolean foundForm = false;
			
			// If either path is empty, foundForm stays false and the form is never chosen.
			if (nodeUrl.length() >0 && url.length()>0) {
			    if (url.length() >= nodeUrl.length()) {
				    // A form matches when one path is a suffix of the other and the node query
				    // ends with the form query. For example, a form action "/app/save.do" matches
				    // a node path "/save.do". An empty form query matches any node query.
				    foundForm = url.endsWith(nodeUrl) && nodeParametri.endsWith(parametri);
				
			    } else if (nodeUrl.length() >= url.length()) {
				    foundForm = nodeUrl.endsWith(url)  && nodeParametri.endsWith(parametri);
			    }
			} 
			
			/* The end url with defined in xml ( in the url of the node) and the url in the form and parameters are equal */
			if (foundForm) {
				LOG.debug("Condizione verificata form trovata");
				// The first matching form becomes the result. Every match goes into
				// formListSameAction, so the parameter check below chooses among them when
				// at least two forms match.
				if (result != null) {
					LOG.debug("*** result : "+((IHTMLElement)result).getOuterHtml()+" ***");
					LOG.debug("*** newform : "+((IHTMLElement)newform).getOuterHtml()+" ***");
				} else {
					LOG.debug("*** newform : "+((IHTMLElement)newform).getOuterHtml()+" ***");
	                result = newform;
				}
				formListSameAction.add(newform);
				
				try {
				    LOG.debug("FORM form.getName "+((IHTMLElement)newform).getName());
				} catch (Exception jE) {
					LOG.error("JiffieException: newform.getName()", jE);
				}
				LOG.info("FORM form.getAction "+newform.getAction());
			} 
		}
		/*If the forms in the document are more... */
		if (formListSameAction.size()> 1) {
			/* verify if we can find a form by values in parameters */
			result = getFormNameByParameter(formListSameAction, node);
		}
		
		return result;
	}
	
	
	/**
	 * If the forms in the document are bigger... This method can take the right form in base to values of the node .
	 *
	 * @param listForm The List of the form.
	 * @param node The node of the xml file
	 * 
	 * @return The form
	 * @throws JiffieException ex
	 */
	public IHTMLFormElement getFormNameByParameter(List listForm, HttpNode node)
			throws JiffieException {
		int numCorrectParameter = 0;
		Iterator listFormIterator = listForm.iterator();
		List formMaxEqualsParameters= new Vector();
		IHTMLFormElement currentForm = null; 
		int index=1;
		while(listFormIterator.hasNext()){
			int currentCorrectParameter = 0;
			currentForm = (IHTMLFormElement)listFormIterator.next();
			
			Map parameterList = node.getRequestParameters();
			Set nameSet = parameterList.keySet();
			Iterator nameSetIter =  nameSet.iterator();
			LOG.debug("form  "+(index++));
			while (nameSetIter.hasNext()){
				String parameter = (String)nameSetIter.next();
				// Only INPUT elements are compared; a SELECT or any other element with this name is
				// skipped.
				Object found = ((ElementContainer) currentForm).getElementByName(parameter);
				IHTMLInputElement element = (found instanceof IHTMLInputElement) ? (IHTMLInputElement) found : null;
				if (element != null) {
				   LOG.debug("[Method=getFormNameByParameter]; element.getName()="+ ((IHTMLElement)element).getName() +
						"; element.getValue()="+element.getValue() +
						"; meterList.get(parameter)="+parameterList.get(parameter)+
				        "; element.getValue().equals(" +
				        "parameterList.get(parameter)) "+element.getValue().equals(parameterList.get(parameter)));
				
				   // getRequestParameters() is read straight from the node here, so its values are
				   // String[] and the first one is compared, as executeRequestJiffie sends it.
				   if (element.getValue().equals(((String[]) parameterList.get(parameter))[0])) {
					  currentCorrectParameter ++;
				  }
				}
			}
			LOG.debug("currentCorrectParameter "+currentCorrectParameter);
            LOG.debug("numCorrectParameter "+numCorrectParameter);
			// Keeps every form tied for the highest count of parameters whose current value equals
			// the node value. A single best form is returned. A tie, including all forms at zero,
			// throws.
			if (currentCorrectParameter > numCorrectParameter){
				numCorrectParameter = currentCorrectParameter;
				formMaxEqualsParameters.clear();
				formMaxEqualsParameters.add(currentForm);
			} else if (currentCorrectParameter == numCorrectParameter){
				formMaxEqualsParameters.add(currentForm);
			}
			
		}
		LOG.debug("formMaxEqualsParameters.size() "+formMaxEqualsParameters.size());
		if (formMaxEqualsParameters.size() ==  1){
			return (IHTMLFormElement)formMaxEqualsParameters.get(0);
		}
		String m = "Found two Form elements in the current html page.Node name:"+node.getName();
		LOG.error(m);
		throw new JiffieException(m);
	}
	
	
	/**
	 * This methd return INPUTElement submit to which the form .
	 *
	 * @param form the form
	 * @param nameForm The name of the form
	 * @param paramMap The set of parameters
	 * @param listInput the list of the input
	 * 
	 * The INPUTElement submit
	 * @return IHTMLInputElement
	 * 
	 * @throws SystemException SystemException
	 * @throws JiffieException ex
	 */
	public IHTMLInputElement getInputElementSubmit(IHTMLFormElement form, String nameForm, Map paramMap, List listInput)
	throws SystemException, JiffieException {
		
		IHTMLInputElement inputElementSubmit = null;
		
		/* Lista di IHTMLInputElement : tipo com.tapsterrock.jiffie*/
		List inputList = ((ElementContainer)form).getElementListByTag("INPUT");
		
		Iterator iter = inputList.iterator();
		
		LOG.debug("Dimensione lista input : "+inputList.size());
		
		while (iter.hasNext()) {
			Object obj = iter.next(); 
			LOG.debug("getInputElementSubmit obj "+obj);
			
			if (obj instanceof IHTMLInputElement) {
				IHTMLInputElement newInputElementSubmit = (IHTMLInputElement)obj;
				
				/* Verifying if the element is a submit named as one of the keys of the parameters, or an image */
				if  ((newInputElementSubmit.getType().equalsIgnoreCase("submit")  && paramMap.containsKey(((IHTMLElement)newInputElementSubmit).getName())) || newInputElementSubmit.getType().equalsIgnoreCase("image")) {
					if (inputElementSubmit != null){
						throw new SystemException("The Form element has more than one inputElementSubmit named "+nameForm+
								"*** HTML : "+((IHTMLElement)form).getInnerHtml() +" Fine HTML ***");
					}
					inputElementSubmit = newInputElementSubmit;
					try {
						LOG.debug("Trovato nella form con nome : "+ ((IHTMLElement)form).getName()+" un'elemento submit con nome :"+((IHTMLElement)newInputElementSubmit).getName());
					} catch (Exception jE) {
						LOG.error("JiffieException: form.getName(),newInputElementSubmit.getName()", jE);
					}				
				} else {
					listInput.add(newInputElementSubmit);
				}
			}				
		}
		return inputElementSubmit;
	}

	
	/**
	 * This method returns a list with the main Document and the documents of all its frames and iframes.
	 *
	 * @param document the main Document
	 * 
	 * @return List of the Dcoument
	 * @throws JiffieException ex
	 */
	private List getAllDocuments(IHTMLDocument2 document)
			throws JiffieException {
		List listaDocumenti = new ArrayList();
		listaDocumenti.add(document);
		Iterator iter = null;

		/* FRAME */
		iter = ((ElementContainer)document).getElementListByTag("FRAME").iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IHTMLFrameElement) {
				IHTMLFrameElement frame = (IHTMLFrameElement) obj;
				IHTMLDocument2 documentFrame = ((IHTMLFrameBase) frame).getDocument(true);
				listaDocumenti.add(documentFrame);
			}
		}
		/* IFRAME */
		iter = ((ElementContainer)document).getElementListByTag("IFRAME").iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IHTMLIFrameElement) {
				IHTMLIFrameElement iframe = (IHTMLIFrameElement) obj;
				IHTMLDocument2 documentIframe = ((IHTMLFrameBase) iframe).getDocument(true);
				listaDocumenti.add(documentIframe);
			}
		}
		return listaDocumenti;
	}

	
	/**
	 * Throws an exception if the response contains one of the error strings defined in the properties file.
	 *
	 * @param resp The render response .
	 * @param listaStringheDiErrore the comma separated list of the error strings
	 * 
	 * @return True or False
	 * @throws JiffieException ex
	 */
	/* Verifica la risposta della pagina cercando le parole scritte nel file di properties */
	private boolean verifyResponse(String resp, String listaStringheDiErrore)
			throws JiffieException {
		String specialChar = "\r\n\t\\s";
		// StringTokenizer treats the delimiter string as single characters. So "\\s" removes
		// backslashes and the letter 's', not all whitespace.
		StringTokenizer st = new StringTokenizer(resp, specialChar, false);    
		StringBuffer respClean = new StringBuffer();	
		while (st.hasMoreTokens()) {
			respClean.append(st.nextToken());			
		}
		
		LOG.debug("The response is clean.");
		LOG.debug("listaStringheDiErrore :" + listaStringheDiErrore);
		
		// The error list is read as comma separated. A missing STRING_PAGE_ERROR property gives
		// null here, and StringTokenizer fails on null.
		StringTokenizer ListaStringheDiErroreToken = new StringTokenizer(listaStringheDiErrore, ",", false);
		while (ListaStringheDiErroreToken.hasMoreTokens()) {
			String stringaDiErrore = ListaStringheDiErroreToken.nextToken();
			LOG.debug("Finding the Error String:"+stringaDiErrore);
			if(resp.indexOf(stringaDiErrore) != -1) {			
				String m = "Error Page. Found an 'error' string:"+stringaDiErrore;
				LOG.error(m);
				throw new JiffieException(m);
			}
			
			// The cleaned response is compared as a String with the error string.
			if(respClean.toString().equals(stringaDiErrore)) {			
				String m = "Error Page. Found an 'error' string:"+stringaDiErrore;
				LOG.error(m);
				throw new JiffieException(m);
			}
		}
		
		return true;
	}

	
	/**
	 * Method for replace some character in a string.
	 *
	 * @param orig the original string
	 * 
	 * @return the string
	 */
	private String sostituisciCaratteri(String orig) {
	   String result = orig;	   
	   result = replace (result, "%2F", "/", true);
	   result = replace (result, "%2C", ",", true);
	   result = replace (result, "%3A", ":", true);
	   result = replace (result, "%7C", "|", true);
	   result = replace (result, "%5B", "[", true);
	   result = replace (result, "%5D", "]", true);
	   result = replace (result, "%27", "'", true);
	   // A '+' is decoded to a space, the same as form encoding. The replacements run in this
	   // order, so "&amp;" is handled last and the %-codes are handled first.
	   result = replace (result, "+", " ", true);
	   result = replace (result, "%7B", "{", true);
	   result = replace (result, "%7D", "}", true);
	   result = replace (result, "&amp;", "&", true);
	   return result;
	}

	
	/**
	 * Mehtod for replace string in a string.
	 *
	 * @param str the string original
	 * @param o the string to replace
	 * @param n the replacement
	 * @param all True per replace all occurrences
	 * 
	 * @return the string
	 */
	private String replace(String str, String o, String n, boolean all) {
	  // replace throws on a null string. This means sostituisciCaratteri also throws if a URL or
	  // href is null.
	  if(str == null || o == null || o.length() == 0 || n == null)
	      throw new IllegalArgumentException("null or empty String");
	  StringBuffer result = null;
	  int oldpos = 0;
	  do {
	      int pos = str.indexOf(o, oldpos);
	      if(pos < 0)
	          break;
	      if(result == null)
	          result = new StringBuffer();
	      result.append(str.substring(oldpos, pos));
	      result.append(n);
	      pos += o.length();
	      oldpos = pos;
	  } while(all);
	  // If oldpos is still 0, no match was found and the input string is returned as it is.
	  if(oldpos == 0)
	      return str;
	  result.append(str.substring(oldpos));
	  return new String(result);
	}
		
	/**
	 * Method for safe release single element  container.
	 *
	 * @param elementContainer the container of the element.
	 */
    void release(ElementContainer elementContainer) {
		if (!((IDispatch) elementContainer).isReleased()) {
			LOG.debug("Release of the Object: "+ elementContainer);
			((IDispatch) elementContainer).release();
			elementContainer = null;			
		}
	}

	
	/**
	 * Method for safe release list of element  container.
	 *
	 * @param elementList the list of container of the element.
	 */
	void release(List elementList) {
		// Each element is cast to ElementContainer and then to IDispatch. Elements already
		// released are skipped, so calling this twice on the same list is harmless.
		for (int i=0; i<elementList.size(); i++) {
			ElementContainer elementContainer = (ElementContainer)elementList.get(i);
			if (!((IDispatch) elementContainer).isReleased()) {
				LOG.debug("Release dell'oggetto : "+ elementContainer);
				((IDispatch) elementContainer).release();
				elementContainer = null;			
			}
		}
	}
	
	
}
