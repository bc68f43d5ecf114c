package it.norrofen.httptester;

import com.meterware.httpunit.WebConversation;

import it.norrofen.httptester.exception.SystemException;
import it.norrofen.httptester.internal.HttpNode;
import it.norrofen.httptester.internal.NodeNavigator;
import it.norrofen.httptester.internal.TreeDomNodeWrapperInit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Classe di avvio del testing
 * implementa Runnable, quindi volendo è possibile avviare
 * il testing nel proprio metodo main.
 */
public class TestLauncher implements Runnable
{
  private static Category cat;
  private static Category statsCategory;
  TreeDomNodeWrapperInit treeDomNodeWrapperInit;
  List rootNodeList;
  //Container where everybody can put and get and object
  //This object is used to automatically write things from a
  //page to , for example, input elements of a form
  private Map responseContainer = new HashMap();
  private Map resultVariables = new HashMap();
  private static Properties prop = new Properties();

  /**
   * The thread that will run this instance is named by launchHttpTest after nThread.
   */
  public TestLauncher(InputStream inputStream , int nThread) throws SystemException
  {
    // Each instance parses its own copy of the navigation read by launchHttpTest.
    treeDomNodeWrapperInit = new TreeDomNodeWrapperInit(inputStream);
    rootNodeList = treeDomNodeWrapperInit.getRootLinks();
  }


  public static void main(String[] args)
  {
    try{
      System.out.println("uso: TestLauncher < file properties>");

      Properties props= new Properties();
      InputStream propsFile = new FileInputStream(args[0]);
      props.load(propsFile);
      propsFile.close();

      PropertyConfigurator.configure(props);

      String xmlFile = props.getProperty("it.norrofen.httptester.TestLauncher.xmlFile");

      // uso il class loader di HttpTestCaseSimple ....
      Class c = HttpTestCaseSimple.class;
      InputStream is = c.getClassLoader().getResourceAsStream( "HttpTester.properties" );

      try{
        // Loaded before the worker threads start, as each NodeNavigator reads it.
        prop.load(is);
        is.close();

      }catch(IOException ioe){
        cat.error("errore nel caricamento del file di properties HttpTester.properties.");
      }
      InputStream xmlStream = new FileInputStream(xmlFile);
      launchHttpTest(xmlStream);
      xmlStream.close();

    }catch(Exception e){
      e.printStackTrace();
    }


  }
 /**
   * Metodo launchHttpTest, invocando il metodo di questa classe si puo' far partire lo script
   * passato per parametro
   */
  public static void launchHttpTest(InputStream inputStream) throws SystemException
  {
    cat = Category.getInstance(TestLauncher.class);
    statsCategory = Category.getInstance("statsCategory");
    int nThread = 0;

    // The stream is read once; this parse reads the thread settings and every TestLauncher
    // created below parses its own copy.
    ByteArrayOutputStream navigation = new ByteArrayOutputStream();
    try{
      byte[] buffer = new byte[4096];
      for(int n; (n = inputStream.read(buffer)) > 0; ) navigation.write(buffer, 0, n);
    }catch(IOException e){
      throw new SystemException(e);
    }
    TreeDomNodeWrapperInit treeDomNodeWrapperInit = new TreeDomNodeWrapperInit(new ByteArrayInputStream(navigation.toByteArray()));

    cat.info("parse eseguito correttamente");

    // When the script is not multithreaded, exactly one worker thread is started.
    if(treeDomNodeWrapperInit.isMultiThreaded())
    {
      nThread = treeDomNodeWrapperInit.getThreadNumber();
    }else{
      nThread = 1;
    }

    for(int i=0 ; i<nThread ; i++)
    {
      // The threads are started and not joined, so this method returns while the tests are still
      // running.
      new Thread(new TestLauncher(new ByteArrayInputStream(navigation.toByteArray()),i), "httpTester"+i).start();
    }
  }

  /**
   * Each thread has its own WebConversation and visits every root node in list order.
   */
  public void run()
  {
    WebConversation webConversation = new WebConversation();
    for(int i=0  ; i<rootNodeList.size() ; i++)
    {
      HttpNode node =(HttpNode)rootNodeList.get(i);
      cat.info("beginning test of root node: " + node);

      NodeNavigator nodeNavigator = new NodeNavigator(webConversation,resultVariables,responseContainer,prop,null);

      // Repeats until the node reports itself visited, so testNode has to eventually mark it, or
      // this loop never ends.
      while ( !(node.isVisited()) )
      {
        try
        {
          nodeNavigator.testNode(node,false);
        }catch(SystemException e)
        {
          cat.error("errore in navigazione setto il node a visitato per potare il ramo",e);
          // Any navigation error ends the whole JVM, including every other test thread.
          System.exit(1);

        }

        cat.info("test of root node: " + node + " ended.");
        //writing stats per node
        synchronized(statsCategory)
        {
          statsCategory.info("reporting stats for root node: " + node + " thread: " + Thread.currentThread().getName());
          statsCategory.info("node name,request time,total request time");
          writeStats(node);
          statsCategory.info("");//formatting for stats reporting
        }

      }

    }
  }

  /**
   * Follows only the chain of last visited children, writing one CSV line per node: name, request
   * time, total request time.
   */
  public void writeStats(HttpNode node)
  {
    statsCategory.info(node + "," +node.getRequestAndResponseTime() + "," + node.getTotalRequestTime());
    HttpNode childNode = node.getLastVisitedChild();
    if(childNode != null)
    {
      writeStats(childNode);
    }
  }

}
