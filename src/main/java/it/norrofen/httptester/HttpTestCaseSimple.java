/*
 * Runs a navigation file outside JUnit, optionally once per test entry of a definition-data file.
 * Construction reads HttpTester.properties for the Jiffie switches and builds the node tree with
 * TreeDomNodeWrapperInit. testNode rebuilds that tree for every test entry, merges that entry's
 * parameters into the initial variables and runs every root node through executeLink. A
 * WebNavigationSession holds the conversation and browser handle between links, and the result
 * variables and response container carry from one link to the next. Callers can also step through
 * links themselves with getXmlLink and executeLink.
 */
package it.norrofen.httptester;

import com.meterware.httpunit.WebConversation;
import com.tapsterrock.jiffie.JiffieException;

import it.norrofen.httptester.exception.SystemException;
import it.norrofen.httptester.gui.SwingApplication;
import it.norrofen.httptester.internal.HttpNode;
import it.norrofen.httptester.internal.NodeNavigator;
import it.norrofen.httptester.internal.TreeDomNodeWrapperInit;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Category;

/**
 *
 * NOT USED WITH JUNIT FRAMEWORK.
 */
public class HttpTestCaseSimple {
    
    private static Category cat = Category.getInstance(HttpTestCaseSimple.class);
    private Class testClass;
    private String navigationFile;
    private String definitionDataFile;
    private Map initialVariables = new HashMap();
    private Map resultVariables = new HashMap();       
    private Map responseContainer = new HashMap();
    
    /**
     * caricamento delle properties presenti in "HttpTester.properties"
     *
     */
    private Properties prop = new Properties();
    private List rootNodeList;
    
    /**
     * Set only when JIFFIE_VERSION is exactly "1", and passed to every NodeNavigator.testNode
     * call.
     */
    private boolean jiffie = false;
    
    private String jiffie_prop="0";
    /**
     * The value "1" turns on step mode in navigateNodeList, where each link after the first waits
     * for a click.
     */
    private String jiffie_non_continuo="0";
    
    private TreeDomNodeWrapperInit treeDomNodeWrapperInit = null;
    
    /**
     * Constructors that take a session replace this default.
     */
    private WebNavigationSession webNavigationSession=new WebNavigationSession();
    
    /**
     * Every constructor with a navigation file stores its arguments, loads the properties and then
     * builds the tree, so a navigation file that cannot be found makes construction throw
     * SystemException.
     */
    public HttpTestCaseSimple(Class testClass, String navigationFile, WebNavigationSession webNavigationSession) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        this.webNavigationSession = webNavigationSession;
        loadProperties();
        loadNavigationFile();
    }
    
    public HttpTestCaseSimple(Class testClass, String navigationFile, String definitionDataFile, WebNavigationSession webNavigationSession) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        this.definitionDataFile = definitionDataFile;
        this.webNavigationSession = webNavigationSession;
        loadProperties();
        loadNavigationFile();
    }
    
    public HttpTestCaseSimple(Class testClass, String navigationFile, Map initialVariables, WebNavigationSession webNavigationSession) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        this.initialVariables = initialVariables;
        this.webNavigationSession = webNavigationSession;
        loadProperties();
        loadNavigationFile();
    }
    
    public HttpTestCaseSimple(Class testClass, String navigationFile, Map initialVariables) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        this.initialVariables = initialVariables;
        loadProperties();
        loadNavigationFile();
    }
    
    public HttpTestCaseSimple(Class testClass, String navigationFile, String definitionDataFile, Map initialVariables) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        this.definitionDataFile = definitionDataFile;
        this.initialVariables = initialVariables;
        loadProperties();
        loadNavigationFile();
    }
    
    public HttpTestCaseSimple(Class testClass, String navigationFile) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        loadProperties();
        loadNavigationFile();
    }
    
    public HttpTestCaseSimple(Class testClass, String navigationFile, String definitionDataFile) throws SystemException{
        this.testClass = testClass;
        this.navigationFile = navigationFile;
        this.definitionDataFile = definitionDataFile;
        loadProperties();
        loadNavigationFile();
    }
    
    /**
     * No tree is built here; the navigation file must be set with setNavigationFile before
     * testNode, which loads it again.
     */
    public HttpTestCaseSimple() {
        testClass=HttpTestCaseSimple.class;
        loadProperties();
        
    }
    
    private void loadProperties() {
        String PROPERTIES_FILE_NAME = "HttpTester.properties";
        
        InputStream is = HttpTestCaseSimple.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE_NAME);
        
        try {
            prop.load(is);
            is.close();
        }catch(IOException ioe) {
            cat.error("Loading properties file error: "+PROPERTIES_FILE_NAME);
        }
        
        // prop.get gives null for a missing key; the null checks below turn it into "0".
        this.jiffie_prop = (String) prop.get("JIFFIE_VERSION");
        
        this.jiffie_non_continuo = (String) prop.get("JIFFIE_NON_CONTINUO");
        
        cat.info("jiffie_prop "+jiffie_prop);
        cat.info("jiffie_non_continuo "+jiffie_non_continuo);
        
        if(jiffie_prop==null)
            jiffie_prop="0";
        
        if(jiffie_non_continuo==null)
            jiffie_non_continuo="0";
        
        // Any value other than exactly "1", such as "true", leaves jiffie false.
        if(jiffie_prop.equals("1"))
            jiffie = true;
        
    }
    
    private void loadNavigationFile() throws SystemException{
        cat.info("navigationFile:" + this.navigationFile);
        // The classpath is searched relative to testClass first, and the filesystem is tried only
        // when that returns null.
        InputStream iS = testClass.getResourceAsStream(navigationFile);
        
        // I. check xml file
        // if file is not found into class path try to find into filesystem
        if (iS == null) {
            try {
                // A plain path here is resolved against the working directory.
                iS = new FileInputStream(this.navigationFile);
            }catch(FileNotFoundException e) {
                String m = "File not found:" + this.navigationFile;
                cat.error(m,e);
                throw new SystemException(e);
            }
        }
        InputStream iSdefintionData = null;
        if(definitionDataFile != null){
            cat.info("DefinitionData Mode: YES");
            // Definition data is looked up only on the classpath, with no filesystem fallback.
            iSdefintionData = testClass.getResourceAsStream(definitionDataFile);
            treeDomNodeWrapperInit = new TreeDomNodeWrapperInit(iS,iSdefintionData);
        }else{
            cat.info("DefinitionData Mode: NO");
            treeDomNodeWrapperInit = new TreeDomNodeWrapperInit(iS);
        }
        // Each rebuild gets the current initialVariables, including parameters merged in by
        // testNode.
        treeDomNodeWrapperInit.setProgrammaticVariables(initialVariables);
        rootNodeList = treeDomNodeWrapperInit.getRootLinks();
    }
    
    /**
     *
     *  Per ogni test:
     *  - vengono esplorati tutti i nodi del file .xml (root e loro figli)
     *  - sono reinizializzate le variabili
     */
    public void testNode() throws SystemException,JiffieException {
        
        loadNavigationFile();
        // recupero il numero di 'tag test'
        //
        int lengthListTagTest = treeDomNodeWrapperInit.getLengthOfTagTest();
        cat.info("tag<test>.size = "+lengthListTagTest);
        
        // mi servira' per recuperare i tag <param> che sono figli del tag <test>
        //     quindi lo valorizzo con il numero di test corrente
        int countExecuteTest=0;
        
        /**
         * esistono tanti test quanti tag <test></test> ho all'intenterno della testDefinition.xml
         *                     se ho un solo tag <test></test> esiste solamente un test
         */
        do{
            // With zero test entries the do-while still runs once, using the tree loaded above
            // with no parameters merged in.
            if(lengthListTagTest != 0) {
                
                cat.info("DefinitionData="+definitionDataFile+"; "+"test number="+countExecuteTest);
                
                // map e' la Map dei parametri che sono figli di un tag <test>
                // ne esiste una <param> per ogni parametro presente nel tag </test> corrente
                Map map = new HashMap();
                
                // recupero della Map
                map = treeDomNodeWrapperInit.getMapOfInputOutputParamOf(countExecuteTest++);
                
                cat.debug("initialVariables.size = "+initialVariables.size());
                // inserisco TUTTI i parametri nella Map delle initialVariables
                initialVariables.putAll(map);
                
                // ricarico l'albero per averlo a posto e non ritrovare delle chiavi gia' utilizzate
                // The tree is rebuilt from new streams because running a test changes the nodes
                // (visited state and renamed nodes), looked up as at construction.
                loadNavigationFile();
                
            }
            // Needed for the zero-entry case, where the tree from the start of the method has not
            // yet received the variables.
            treeDomNodeWrapperInit.setProgrammaticVariables(initialVariables);
            rootNodeList = treeDomNodeWrapperInit.getRootLinks();
            cat.info("rootNodeList.size() = "+rootNodeList.size());
            //vengono esplorati tutti i nodi del file .xml
            //      (root e loro figli)
            navigateNodeList(countExecuteTest);
            
        }while( (--lengthListTagTest) > 0 );
    }
    
    public String toString(){
        return "HttpTestCaseSimple "+navigationFile;
    }
    
    public void setWebNavigationSession(WebNavigationSession webNavigationSession){
        this.webNavigationSession=webNavigationSession;
    }
    
    public void setInitialVariables(Map initialVariables){
        this.initialVariables = initialVariables;
        cat.info("PROPERTIES " + initialVariables);
    }
    
    /**
     * The variables are always kept for later tree rebuilds, and they are pushed into the current
     * tree only once it exists.
     */
    public void addVariables(Map variables){
        this.initialVariables.putAll(variables);
        if(rootNodeList!=null)setVariables(variables);
    }
    
    public Map getResultVariables(){
        return resultVariables;
    }
    
    public void addWebConversation(WebConversation webConversation){
        webNavigationSession.setWebConversation(webConversation);
    }
    
    public WebNavigationSession getWebConversation(){
        return webNavigationSession;
    }
    
    private void navigateNodeList(int countExecuteTest) throws SystemException,JiffieException {
        
        HttpNode node;
        
        // inizializzazioni per parametro JIFFIE
        Object click = null;
        
        // In step mode a control window is opened on every call, so one opens per test pass, and
        // the click object is its wake-up monitor.
        if("1".equals(jiffie_non_continuo)){
            click = new Object();
            
            SwingApplication.createAndShowGUI(click);
            SwingApplication.disableButtonNavigate();
        }
        
        for(int i=0;i<rootNodeList.size();i++){
            
            node = (HttpNode)rootNodeList.get(i);
            
            /** se jiffie_non_continuo=1
             *     VIENE ESEGUITO UNO STEP PER VOLTA, attendendo il click sul pulsante di navigazione
             */
            if(jiffie_non_continuo.equals("1") && i > 0){
                cat.info("Fare click per navigare");
                SwingApplication.enableButtonNavigate();
                // wait needs the monitor of click, and the thread blocks until another thread
                // calls notify on it. An interrupt is only logged, and the node is still executed.
                synchronized (click) {
                    try {
                        SwingApplication.setLinkText(node.getName());
                        click.wait();
                    }catch (InterruptedException ex) {
                        cat.error("Errore nella wait del click ",ex);
                    }
                }
                SwingApplication.disableButtonNavigate();
            }
            
            // LINK PRINCIPALE
            executeLink(node);
        }
    }
    
    /**
     * Runs one root node until it is visited and writes the navigator's conversation and browser
     * handle back into the shared session, which it returns for the caller's next step.
     */
    public WebNavigationSession executeLink(HttpNode node) throws SystemException {
        
        /**
         * cerco di estrapolare dal path della classe quanto mi serve
         *     cioè il nome della singola classe
         *
         */
        String nomeCompletoclass = testClass.getName();
        int indiceUltimoPunto = nomeCompletoclass.lastIndexOf(".");
        // For testClass a.b.MyTest, lastIndexOf gives the last dot, and the substring is "MyTest".
        String nomeClasse = nomeCompletoclass.substring(indiceUltimoPunto+1,nomeCompletoclass.length());
        
        String nodeName = node.getName();
        // A node named "login" becomes "MyTest / login"; calling this again on the same node adds
        // the prefix a second time.
        node.setName(nomeClasse +" / "+nodeName);
        
        cat.info("beginning test of root node: "+node);
        cat.info("resultVariables: "+resultVariables);
        
        NodeNavigator nodeNavigator = null;
        
        // The navigator starts from the session's conversation and browser handle, plus the result
        // variables and responses left by the previous link.
        nodeNavigator = new NodeNavigator(webNavigationSession.getWebConversation(), resultVariables, responseContainer,prop,webNavigationSession.getInternetExplorer());
        
        while(!node.isVisited()){
            
            try{
                nodeNavigator.testNode(node,jiffie);
            }catch(SystemException e){
                // The exception is wrapped again, keeping the failing node so callers can report
                // it.
                throw new SystemException(e,e.getErrorNode());
            }
            
            resultVariables = nodeNavigator.getResultNodeVariables();
            
            cat.info("test of root node: "+node+" ended.");
            
        } // end while
        
        // Kept so that the next executeLink call starts from this link's responses.
        responseContainer = nodeNavigator.getResponseContainer();
        
        webNavigationSession.setInternetExplorer(nodeNavigator.getInternetExplorer());
        webNavigationSession.setWebConversation(nodeNavigator.getWebConversation());
        
        return webNavigationSession;
    }
    
    public int getLinksNumber() throws SystemException {
        return rootNodeList.size();
    }
    
    public HttpNode getXmlLink(int i) throws SystemException {
        // Valid indexes run from 0 to getLinksNumber() - 1, in tree order.
        return (HttpNode)rootNodeList.get(i);
    }
    
    public List getHttpNodeList() throws SystemException {
        return rootNodeList;
    }
    
    /**
     * Only the first root node receives the variables, and keys and values are cast to String, so
     * any other type throws ClassCastException.
     */
    private void setVariables(Map resultNodeVariables) {
        
        Iterator iterHttpNodeList = rootNodeList.iterator();
        
        Set keys = resultNodeVariables.keySet();
        
        if(iterHttpNodeList.hasNext()) {
            Object key;
            
            HttpNode httpNode = (HttpNode) iterHttpNodeList.next();
            
            Iterator j = keys.iterator();
            
            Object val;
            
            while(j.hasNext()) {
                key=j.next();
                val = resultNodeVariables.get(key);
                
                httpNode.setVariableValue( (String) key, (String) val);
                
            }
        }
    }
    
    public void setProperty(String key, String val){
        if(prop == null){
            cat.warn("Properties Object is null.");
            // The property is set on the same Properties object that is passed to navigators in
            // executeLink.
            prop = new Properties();
        }
        prop.setProperty(key, val);
    }
    
    public void setTestClass(Class testClass){
        this.testClass = testClass;
    }
    
    public void setNavigationFile(String navigationFile){
        this.navigationFile = navigationFile;
    }
    
}
