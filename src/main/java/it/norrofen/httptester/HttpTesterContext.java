/*
 * Reads two settings from a Properties object, the maximum number of validate attempts and the
 * HTML output directory. A missing, empty or unusable value falls back to a default and is logged.
 * Apart from the logger the class holds no state.
 */
package it.norrofen.httptester;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Category;

public class HttpTesterContext implements Serializable {

  private static final long serialVersionUID = -5428668684892284147L;
  
  /** Property Key name used for max validate attempts */
  public static final String MAX_ATTEMPTS_KEY = "NUMERO_TENTATIVI_PAGINA_ERRORE";

  /** Default Max number of validate attempts */
  public static final int DEFAULT_MAX_ATTEMPTS = 5;

  /** Property Key name used for HTML Tester Dir */
  public static final String HTML_DIR_KEY = "HTML_DIR";

  /** Default HTML Dir */
  public static final String DEFAULT_HTML_DIR = "./logs/test/html";

  private static transient Category LOG = Category
    .getInstance(HttpTesterContext.class);

  /**
   *
   * <code>getMaximumAttempts.</code>
   *
   * @param prop the properties reference
   * @return the maximum number of validate attempts specified into Properties
   * Object
   */
  public int getMaximumAttempts(Properties prop) {
    // Some results: "3" gives 3, "0" or "-2" give 5, "abc" gives 5, and a missing key or a null
    // prop also gives 5.
    int attempts = DEFAULT_MAX_ATTEMPTS;
    if (prop == null) {
      LOG.warn("The properties Object is null. Max Attempts is set to the default value " + attempts);
      return attempts;
    } else {
      String propVal = (String) prop.get(MAX_ATTEMPTS_KEY);
      if (propVal == null || "".equals(propVal)) {
        LOG.warn("The property " + MAX_ATTEMPTS_KEY
                 + " is undefined. Max Attempts is set to the default value " + DEFAULT_MAX_ATTEMPTS);

        return attempts;
      } else {
        try {
          int v = Integer.parseInt(propVal);
          // Only whole numbers of 1 or more are accepted; zero and negatives fall back to the
          // default.
          if (v >= 1) {
            return v;
          } else {
            LOG.error(MAX_ATTEMPTS_KEY + "="
                             + propVal + ". This property must be greater than zero"
                             + ".Max Attempts is set to the default value " + attempts);
            return attempts;
          }
        } catch (NumberFormatException nfe) {
          LOG.error(MAX_ATTEMPTS_KEY + "="
                           + propVal + ". This property must be an integer."
                           + " Max Attempts is set to the default value " + attempts);
          return attempts;
        }
      }
    }
  }

  public File getHtmlDir(Properties prop) {
    // The default is relative, so it is resolved against the working directory whenever the File
    // is used.
    String dirStr = DEFAULT_HTML_DIR;
    File dir;
    if (prop == null) {
      LOG.warn("The properties Object is null. HTML directory is set to the default value:" + dirStr);
      dir = new File(dirStr);

    } else {
      String propVal = (String) prop.get(HTML_DIR_KEY);

      if (propVal == null || "".equals(propVal)) {
        LOG.warn("The property " + HTML_DIR_KEY
                 + " is undefined. HTML directory is set to the default value:" + DEFAULT_HTML_DIR);
        dir = new File(DEFAULT_HTML_DIR);
      } else {
        LOG.info("The HTML dir is " + propVal);
        // Any non-empty value is used as it is, with no check that the directory exists.
        dir = new File(propVal);
      }

    }
    return dir;
  }

}
