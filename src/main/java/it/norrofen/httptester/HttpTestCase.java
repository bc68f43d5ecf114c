/*
 * Runs one navigation file as a JUnit test whose single test method is testNode. The constructor
 * loads HttpTester.properties. setUp then tells listeners the test is starting and builds the node
 * tree from the file, using the initial variables. testNode walks each root node with a
 * NodeNavigator, and every root shares one WebConversation and carries result variables on to the
 * next. tearDown sends the last node's variables to listeners. setTestClass and setNavigationFile,
 * plus setInitialVariables if used, must be called before JUnit runs setUp.
 */
package it.norrofen.httptester;

import com.meterware.httpunit.WebConversation;

import it.norrofen.httptester.event.HttpTestEvent;
import it.norrofen.httptester.event.HttpTestEventListener;
import it.norrofen.httptester.exception.SystemException;
import it.norrofen.httptester.internal.HttpNode;
import it.norrofen.httptester.internal.NodeNavigator;
import it.norrofen.httptester.internal.TreeDomNodeWrapperInit;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.log4j.Category;

/**
 *
 * Implementation of a JUnit TestCase.
 *
 */
public class HttpTestCase extends TestCase{

    private static Category cat = Category.getInstance(NodeNavigator.class);
    /**
     * Used with getResourceAsStream in setUp, so a navigation file name without a leading slash is
     * looked up relative to this class's package.
     */
    private Class testClass;
    private String navigationFile;
    private List httpTestEventListeners = new Vector();
    /**
     * Replaced after every navigator pass and sent with the ENDING event; it stays empty if no
     * node ran.
     */
    private Map lastNodeVariables = new HashMap();
    private Map initialVariables = new HashMap();
    /**
     * Given to each new NodeNavigator and replaced with its result, so values produced by one root
     * node reach the next.
     */
    private Map resultVariables = new HashMap();
    /**
     * testNode creates this lazily unless addWebConversation supplied one first; one conversation
     * serves every root node, so cookies and other conversation state carry across them.
     */
    private WebConversation webConversation=null;
    private Map responseContainer = new HashMap();

    private Properties prop = new Properties();


    /**
     * Filled only in setUp; testNode relies on JUnit having run setUp first.
     */
    private List rootNodeList;

    public void setTestClass(Class testClass){
        this.testClass = testClass;
    }

    public void setNavigationFile(String navigationFile){
        this.navigationFile = navigationFile;
    }

    public void setUp(){
        try{
            // STARTING is dispatched to testStarting in fireHttpTestEvent; it is fired before the
            // navigation file is read, so listeners are told even if loading fails.
            fireHttpTestEvent(new HttpTestEvent(this, null, HttpTestEvent.STARTING));
            InputStream IS = testClass.getResourceAsStream(navigationFile);
            TreeDomNodeWrapperInit treeDomNodeWrapperInit = new TreeDomNodeWrapperInit(IS);
            // The tree takes the map held at this moment, so a later setInitialVariables call does
            // not affect the current run.
            treeDomNodeWrapperInit.setProgrammaticVariables(initialVariables);
            rootNodeList = treeDomNodeWrapperInit.getRootLinks();
            cat.debug("HttpTestCase inizializzato correttamente");
        }catch(SystemException e){
            cat.error("errore in setup", e);
            // fail throws, so JUnit reports the test as failed without running testNode.
            Assert.fail(navigationFile+" fallito: "+e.getMessage());
        }


    }


    public HttpTestCase() {
        // The name makes JUnit call testNode by reflection.
        super("testNode");
        

        // Looked up at the classpath root through the class loader; an IOException is only logged
        // and leaves prop empty.
        InputStream is = HttpTestCaseSimple.class.getClassLoader().getResourceAsStream("HttpTester.properties");

        try{
            prop.load(is);
            is.close();
        }catch(IOException ioe){
            cat.error("errore nel caricamento del file di properties HttpTester.properties.");
        }
    }

    public void tearDown(){
      // ENDING is dispatched to testEnding, with the variables held in lastNodeVariables.
      fireHttpTestEvent(new HttpTestEvent(this, lastNodeVariables, HttpTestEvent.ENDING));
    }

    public void testNode(){
        if(webConversation==null) webConversation=new WebConversation();
        HttpNode node;
               
        for(int i=0;i<rootNodeList.size();i++){
            node = (HttpNode)rootNodeList.get(i);
            cat.info("beginning test of root node: "+node);
            cat.info("resultVariables: "+resultVariables);
            // A fresh navigator is built for each root node, with the current resultVariables and
            // the shared conversation and response map.
            NodeNavigator nodeNavigator = new NodeNavigator(webConversation, resultVariables, responseContainer,prop,null);
            // The same node is tested again until it reports itself visited, and the variables are
            // read back after every pass.
            while(node.isVisited()==false){
                try{
                    nodeNavigator.testNode(node,false);
                }catch(SystemException e){
                    // fail throws, so no later root node is run.
                    Assert.fail("Test failed. Current node \""+e.getErrorNode()+"\"");
                }
                resultVariables = nodeNavigator.getResultNodeVariables();
                lastNodeVariables = nodeNavigator.getLastNodeVariables();
                cat.info("test of root node: "+node+" ended.");
            }
        }
    }

    public String toString(){
        return "HttpTestCase "+navigationFile;
    }

    public void addHttpTestEventLister(HttpTestEventListener l){
        // Listeners are kept in insertion order, and one added twice is notified twice.
        httpTestEventListeners.add(l);
    }

    public void removeHttpEventListener(HttpTestEventListener l){
        httpTestEventListeners.remove(l);
    }

    /**
     * A listener that throws is logged and then fails the test, so the remaining listeners are not
     * notified. Types other than STARTING and ENDING are ignored.
     */
    private void fireHttpTestEvent(HttpTestEvent e){
        Iterator i = httpTestEventListeners.iterator();
        while(i.hasNext()){
            HttpTestEventListener l = (HttpTestEventListener)i.next();
            switch(e.getType()){
                case HttpTestEvent.STARTING:
                    try{
                        l.testStarting(e);
                    }catch(Throwable ex){cat.error("errore nella notifica ai listener vado avanti lo stesso",ex);Assert.fail(ex.getMessage());}
                    break;
                case HttpTestEvent.ENDING:
                    try{
                        l.testEnding(e);
                    }catch(Throwable ex){cat.error("errore nella notifica ai listener vado avanti lo stesso",ex);Assert.fail(ex.getMessage());}
                    break;
            }
        }
    }

    public void setInitialVariables(Map initialVariables){
        // Only takes effect if called before setUp.
        this.initialVariables = initialVariables;
    }

    public Map getResultVariables(){
        return resultVariables;
    }
    
    public void addWebConversation(WebConversation webConversation){
        this.webConversation=webConversation;
    }
    
    public WebConversation getWebConversation(){
        return webConversation;
    }

}
