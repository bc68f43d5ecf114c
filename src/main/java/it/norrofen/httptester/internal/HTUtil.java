/*
 * Helpers used within the package for saving a response body to an HTML file and for dumping to
 * the debug log the attributes of each body element of an Internet Explorer document read through
 * Jiffie. The dump runs from the document to the element list for the tag to each element's
 * attribute collection, and does nothing for a null document or when debug logging is off.
 */
package it.norrofen.httptester.internal;

import com.tapsterrock.jiffie.ElementContainer;
import com.tapsterrock.jiffie.ElementList;
import com.tapsterrock.jiffie.IHTMLAttributeCollection;
import com.tapsterrock.jiffie.IHTMLDOMAttribute;
import com.tapsterrock.jiffie.IHTMLDOMNode;
import com.tapsterrock.jiffie.IHTMLDocument2;
import com.tapsterrock.jiffie.IHTMLElement;
import com.tapsterrock.jiffie.JiffieException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Category;

class HTUtil{
    
    private static final Category LOG = Category.getInstance( HTUtil.class);
    
    /**
     * Writes response into the directory file under htmlFileName plus .html, making missing
     * directories first; e.g. directory out and name home give out/home.html. A null response only
     * logs a warning.
     */
    void createHtmlFileWith(String response,File file,String htmlFileName) throws IOException {
        if (response == null)    //the reponse returned
        {
            LOG.warn("The response is null ... no file to save."); 
            return;
        }
        //Create dir
        file.mkdirs();
        //Save on file
        String fullName = file.getPath() + "/" + htmlFileName + ".html";
        // Append mode: saving twice under one name puts both responses in the same file.
        Writer writerHtml = new BufferedWriter(new FileWriter(fullName,true));
        writerHtml.write(response);
        writerHtml.close();
        LOG.info("Created file : " + file.getPath() + "/" +  htmlFileName + ".html");
    }    	   
    /**
     * Dump the structure of the document in debug
     */
    void debugAllTheTree( IHTMLDocument2 document )    {
        // No operation if no document
        if (document == null)
        {
            return;
        }
        
        // Checked before any Jiffie call, so nothing is walked when debug output is off.
        if (! LOG.isDebugEnabled() )
        {
            return;
        }
        try{
            debugTag(document, "body");
        }
        catch (JiffieException e) {
            // A JiffieException from the walk is logged, not thrown to the caller.
            LOG.error("Unexpected error in debug code.", e);
        }
    }    
    /**
     * Dump the structure of this tag
     */
    private void debugTag( IHTMLDocument2 document, String tag )
    throws JiffieException    {
        ElementList elist = ((ElementContainer)document).getElementListByTag( tag );
        if (elist == null)  {
            LOG.debug("Tag Not Found: " + tag);
            return;
        }
        debugAllAttribute(elist);
    }
    /**
     * Dump all the attribute of this elemente list
     */
    private void debugAllAttribute(ElementList elist)    throws JiffieException  {
        for (int i = 0; i < elist.size(); i++)        {
            IHTMLElement e = (IHTMLElement)elist.item(i);
            IHTMLAttributeCollection att = ((IHTMLDOMNode)e).getAttributes();
            // If no attribute, next
            if (att == null) {
                // Elements with no attribute collection are skipped.
                continue;
            }
            // Dump all the attribute of this object
            for (int j = 0; j < att.getLength(); j++)            {
                IHTMLDOMAttribute ax = att.item(j);
                LOG.debug("########## Element[" + ((IHTMLDOMNode)e).getNodeName() + "].Attribute[" + ((IHTMLDOMNode)ax).getNodeName() + "]=" + ax.getValue() );
            }
        }
    }
    
}
