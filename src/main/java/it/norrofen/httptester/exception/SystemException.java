package it.norrofen.httptester.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * eccezione generale incapsula ogni tipo di eccezione che puo' capitare leggendo
 * un file di settaggio, causata da errori di programmazione o da errori di comunicazione
 * l'errorNode puo' essere null, ma sarebbe consigliabile ritornare l'id del nodo che si stava navigando
 * al momento dell'errore, in modo da poterne fare il debug
 */
public class SystemException extends Exception {
  Exception e;
  String errorNode = null;
  String descrizione;

  public SystemException(String descrizione) {
    this.descrizione = descrizione;
    // The message-only constructor builds an inner Exception so that e is never null on this path.
    e = new Exception(descrizione);
  }

  /**
   * With a null e, the getMessage, toString and printStackTrace methods throw
   * NullPointerException.
   */
  public SystemException(Exception e) {
    this.e = e;
  }

  public SystemException(Exception e, String errorNode) {
    this.e = e;
    this.errorNode = errorNode;
  }


  public String getLocalizedMessage() {
    return "SystemException encapsulating: " + e.getLocalizedMessage();
  }


  public String getMessage() {
    return "SystemException encapsulating: " + e.getMessage();
  }


  public void printStackTrace(PrintStream s) {
    s.println("SystemException encapsulating: ");
    // Only the wrapped exception's trace is printed, never the trace of this wrapper.
    e.printStackTrace(s);
  }


  public void printStackTrace(PrintWriter s) {
    s.println("SystemException encapsulating: ");
    e.printStackTrace(s);
  }


  public String toString() {
    return "SystemException encapsulating: " + e.toString();
  }


  /**
   * possiamo dare un node al metodo successivo
   */
  public void setErrorNode(String errorNode) {
    this.errorNode = errorNode;

  }


  /**
   * ritorna null se non c'e' un errorNode settato
   */
  public String getErrorNode() {
    return errorNode;
  }


  public Exception getException() {
    return e;
  }

}
