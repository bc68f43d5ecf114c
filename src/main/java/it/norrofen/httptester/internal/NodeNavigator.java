package it.norrofen.httptester.internal;

import com.jacob.com.Dispatch;
import com.meterware.httpunit.GetMethodWebRequest;
import com.meterware.httpunit.HttpInternalErrorException;
import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.UploadFileSpec;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.tapsterrock.jiffie.IDispatch;
import com.tapsterrock.jiffie.InternetExplorer;
import com.tapsterrock.jiffie.JiffieException;

import it.norrofen.httptester.HttpTesterContext;
import it.norrofen.httptester.exception.RuleNotVerifiedException;
import it.norrofen.httptester.exception.SystemException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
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
import org.htmlparser.util.Translate;
import org.xml.sax.SAXException;

/**
 * This class generates a request starting from a node and adds the responses to explored branches of the tree.
 * 
 */
public class NodeNavigator {
    private static Category cat = Category.getInstance(NodeNavigator.class);
    private WebConversation webConversation = new WebConversation();
    private List errorList = new Vector();
    private Map lastNodeVariables;
    private Map resultNodeVariables = new HashMap();
    private Map responseContainer = null;
    private Properties prop = null;
    private InternetExplorer m_explorer = null;
    private HttpTesterContext htcontext = new HttpTesterContext();

    private HTUtil htUtil = new HTUtil();
    private JiffieDelegate jiffie = new JiffieDelegate();

    public NodeNavigator(WebConversation webConversationInput,
            Map resultNodeVariablesInput, Map responseContainerInput,
            Properties propInput, InternetExplorer m_explorerInput) {
        if (webConversationInput != null) {
            webConversation = webConversationInput;
        }

        resultNodeVariables = resultNodeVariablesInput;
        responseContainer = responseContainerInput;
        prop = propInput;
        m_explorer = m_explorerInput;
    }

    /**
     * This method takes as input an initial node (that already is been in
     * authentication mode eventually) and executes the entire test starting
     * from this node with a grapth visit algorithm
     * 
     * 
     */
    public void testNode(HttpNode node, boolean isJiffieActive)
            throws SystemException {
        try {
            navigateNode(node, isJiffieActive);
        } catch (SystemException e) {
            cat.error(
                    "Navigation Error. Set the node to 'visited' to avoid the "
                    + "exploration of this branch of the tree.", e);

            // The failing node is marked visited before rethrowing, so a later traversal does not
            // enter this branch again. The error is also kept in errorList.
            node.setVisited(true);
            errorList.add(e);
            throw e;
        }
    }

    /**
     * This method takes the name of the test( an .htt file name) and then
     * replace all the separator with '-' in order to create a name file of type
     * nameOfTheTest- __.html
     * 
     * @param nomeFileHtml
     * @return
     */
    private String getNewName(String nomeFileHtml) {
        // replace mulitple ' ' with mulitple '_'
        while (nomeFileHtml.indexOf(" ") != -1) {
            // Each pass replaces only the first match. The loops run in order: spaces, then
            // slashes, then collapse doubled underscores. For "a b:/c" this gives "a_b:c", then
            // "a_b-".
            nomeFileHtml = (new StringBuffer(nomeFileHtml).replace(nomeFileHtml
                    .indexOf(" "), nomeFileHtml.indexOf(" ") + 1, "_"))
                    .toString();
        }

        // remove every '/'
        while (nomeFileHtml.indexOf("/") != -1) {
            nomeFileHtml = (new StringBuffer(nomeFileHtml).replace(nomeFileHtml
                    .indexOf("/"), nomeFileHtml.indexOf("/") + 1, ""))
                    .toString();
        }

        // replace multiple '__' with mulitple '_'
        while (nomeFileHtml.indexOf("__") != -1) {
            nomeFileHtml = (new StringBuffer(nomeFileHtml).replace(nomeFileHtml
                    .indexOf("__"), nomeFileHtml.indexOf("__") + 2, "_"))
                    .toString();
        }

        // replace ':' and the following character with '-'
        while (nomeFileHtml.indexOf(":") != -1) {
            // This removes the colon together with the character after it. A trailing colon only
            // removes itself.
            nomeFileHtml = (new StringBuffer(nomeFileHtml).replace(nomeFileHtml
                    .indexOf(":"), nomeFileHtml.indexOf(":") + 2, "-"))
                    .toString();
        }

        return nomeFileHtml;
    }

    /**
     * This method allows to extract all the variables from the properties and
     * to insert them as a node parameters
     * 
     * @param node
     */
    private void getPreviousVariable(HttpNode node) {

        if ((resultNodeVariables == null) || (resultNodeVariables.keySet() == null)) {
            cat.debug("No variables to extract.");
            return;

        }

        Iterator iterVar = resultNodeVariables.keySet().iterator();
        cat.info("resultNodeVariables:" + resultNodeVariables);

        while (iterVar.hasNext()) {
            String next = ((String) iterVar.next());
            cat.info("next " + next);

            // Values the node already holds take precedence over variables carried over from
            // earlier nodes.
            if (node.getVariableValue(next) == null) {
                cat.info("resultNodeVariables.get(next) "
                        + resultNodeVariables.get(next));
                node.setVariableValue(next, (String) resultNodeVariables
                        .get(next));
            }
        }
    }

    private void navigateNodeBody(HttpNode node,
            boolean isJiffieActive, File file) throws SystemException,
            HttpInternalErrorException, IOException, RuleNotVerifiedException {
        String nomeFileHtml = null;
        String response = null;
        cat.info("entering node:" + node);

        // set authentication eventually
        if (node.isAuthenticated()) {
            cat.debug("setting authorization username: " + node.getUsername()
                    + " password: ****");
            webConversation.setAuthorization(node.getUsername(), node
                    .getPassword());
        }

        // Gets all the variables from the last node
        // and then discover if the current node has any
        // parameter with the same name previously configured to extract
        getPreviousVariable(node);

        // Launch the request
        long startRequest = System.currentTimeMillis();
        // With Jiffie each attempt after the first pushes back the previous request. If every
        // attempt throws JiffieException, the last one fails the node.
        if (isJiffieActive) {
            int maxAttempts = htcontext.getMaximumAttempts(prop);

            for (int i = 0; i < maxAttempts; i++) {

                try {
                    cat.warn("[attempt=" + i + "].");
                    if (i > 0) {
                        // Retries push back the previous request
                        response = executeRequestJiffie(node, true);
                    } else {
                        response = executeRequestJiffie(node, false);
                    }

                    cat.debug("\n =============================="
                            + "====\n [attempt="
                            + i
                            + "] -> response OK"
                            + "\n ================================"
                            + "==");
                    break;// if the result is OK the loop is fulfilled

                } catch (JiffieException je) {

                    cat.error("Internet Explorer Error Page."
                            + "Retry the last request.");
                    cat.info("Browser error ", je);
                    if (i == maxAttempts - 1) {
                        throw new SystemException(je, node.getName());
                    }
                }
            }
        } else {
            response = executeRequest(node);
        }

        node.setRequestAndResponseTime(System.currentTimeMillis()
                - startRequest);

        nomeFileHtml = node.getName();
        nomeFileHtml = getNewName(nomeFileHtml);

        // Write the response in a file or in memory
        Object properties = prop.get("CREATE_ALL_FILE_HTML");
        // The setting must be present: a missing CREATE_ALL_FILE_HTML throws NullPointerException
        // here. The value "1" writes every page to disk. Otherwise pages are kept in memory and
        // written only when a rule fails.
        if (properties.toString().equals("1")) {
            htUtil.createHtmlFileWith(response, file, nomeFileHtml);
        } else {
            addResponse(nomeFileHtml, response);
        }

        node.setTotalRequestTime(node.getRequestAndResponseTime());

        // Verify rules
        cat.debug("Verify Rules (PRE)");
        verifyRules(response, node);
        cat.info("rules verified");

        // It recovers the specified variables
        valorizeVariable(response, node, prop);
        cat.info("variables initialized ");

        // Select the first unvisited child
        HttpNode childNode = selectChild(node);

        // recursion
        if (childNode != null) {
            cat.debug("entering recursion ... childNode is not null.");

            // Depth-first: only the first unvisited child is entered per call. The node is marked
            // visited only once no unvisited child remains, so the caller must call again for the
            // siblings.
            navigateNode(childNode, isJiffieActive);
            node.setLastVisitedChild(childNode);

            // The total time covers this node plus the most recent child's chain, not the sum over
            // all children.
            node.setTotalRequestTime(childNode.getTotalRequestTime()
                    + node.getRequestAndResponseTime());

            // recursion ended then marks the node as visited
            if (selectChild(node) == null) {
                node.setVisited(true);
                cat.debug("is visited node set true:" + node);
            }
        } else {
            cat.debug("no recursion ... childNode is null.");
            // No recursion. Mark the node as visited
            node.setVisited(true);
            cat.debug("is visited node set true:" + node);
        }
    }

    /**
     * This method traverses the tree graph. This method is able to execute all
     * the request for one node and all the child nodes with a recursive way.
     * 
     * @param node
     * @param isJiffieActive
     * @throws SystemException
     */
    protected void navigateNode(HttpNode node, boolean isJiffieActive)
            throws SystemException {
        cat.debug("navigateNode ... begin");
        File file = htcontext.getHtmlDir(prop);
        try {
            navigateNodeBody(node, isJiffieActive, file);
        } catch (HttpInternalErrorException e) {
            cat.error("HttpInternalErrorException", e);
            SystemException systemException = new SystemException(e);
            systemException.setErrorNode(node.getName());
            throw systemException;

        } catch (RuleNotVerifiedException e) {
            cat.error("rule not verified", e);
            // Writes all the pages in memory into html file
            Map responseContainer = getResponseContainer();

            Set set = responseContainer.keySet();
            Iterator iter = set.iterator();

            while (iter.hasNext()) {

                try {
                    Object nameFile = iter.next();
                    Object responseOfFile = responseContainer.get(nameFile
                            .toString());
                    htUtil.createHtmlFileWith((String) responseOfFile, file,
                            nameFile.toString());

                } catch (IOException ex) {
                    String m = "Error in HTML file creation.";
                    cat.error(m, ex);
                    throw new SystemException(ex, node.getName());
                }
            }
            SystemException systemException = new SystemException(e);
            systemException.setErrorNode(node.getName());
            throw systemException;

        } catch (IOException e) {
            cat.error("Error in html file creation", e);
            throw new SystemException(e);

        } finally {
            cat.info("exiting node" + node);
            cat.info("finished in: " + node.getTotalRequestTime() + " ms");
            // This runs even on failure, so lastNodeVariables always reflects the node most
            // recently left.
            lastNodeVariables = node.getLocalVariables();
        }

        cat.debug("navigateNode ... end");

    }

    /**
     * This method checks if a child of the current node needs to be visited
     * 
     * @param node
     * @return
     */
    protected HttpNode selectChild(HttpNode node) {
        if (node == null) {
            cat.warn("node is null ... no child selection.");
            return null;
        }

        if (node.getLinks() == null) {
            cat.warn("links is null ... no child selection.");
            return null;
        }

        for (int i = 0; i < node.getLinks().size(); i++) {
            HttpNode childNode = (HttpNode) node.getLinks().get(i);
            if (!childNode.isVisited()) {
                return childNode;
            }
        }

        // no unvisited child
        return null;
    }

    /**
     * This method performs the request to the server creating a WebRequest
     * 
     * @return
     * @throws SystemException
     */
    protected String executeRequest(HttpNode node) throws SystemException,
            HttpInternalErrorException {
        cat.debug("executeRequest(HttpNode node):" + node.getURL());

        WebResponse webResponse;

        try {
            WebRequest request = null;
            // Only GET and POST are recognised. Any other method leaves request null and fails
            // when parameters are set. A multipart node must also use POST, or the cast fails.
            if (HttpNode.GET.equalsIgnoreCase(node.getRequestMethod())) {
                request = new GetMethodWebRequest(node.getURL());
            }

            if (HttpNode.POST.equalsIgnoreCase(node.getRequestMethod())) {
                request = new PostMethodWebRequest(node.getURL());
            }

            if (node.isMultipartFormData()) {
                cat.debug("MIME encoded = true");
                ((PostMethodWebRequest) request).setMimeEncoded(true);
            } else {
                cat.debug("MIME encoded = false");
            }

            Map parameterMap = node.getRequestParameters();
            cat.debug("node.getRequestParameters():" + parameterMap);

            Set keySet = parameterMap.keySet();
            Iterator i = keySet.iterator();

            while (i.hasNext()) {
                String name = (String) i.next();
                Object parameterValue = parameterMap.get(name);

                if (parameterValue instanceof UploadFileSpec) {
                    request.setParameter(name,
                            new UploadFileSpec[] { (UploadFileSpec) parameterValue });
                } else {// assume String[]
                    // Any parameter value that is not an UploadFileSpec must be a String array, or
                    // the cast throws ClassCastException.
                    request.setParameter(name, (String[]) parameterValue);
                }
            }

            if (request instanceof PostMethodWebRequest) {
                cat.debug("web request:" + request);
            }

            webResponse = webConversation.getResponse(request);
            return webResponse.getText();
        } catch (IOException e) {
            cat.error(e.getMessage(), e);
            throw new SystemException(e);
        } catch (SAXException e) {
            cat.error(e.getMessage(), e);
            throw new SystemException(e);
        }
    }

    /**
     * This method performs the request to the server with a specific browser
     * 
     * @param node
     * @return
     * @throws SystemException
     */

    private String executeRequestJiffie(HttpNode node, boolean pushBack)
            throws SystemException, HttpInternalErrorException, IOException,
            JiffieException {

        cat.debug("NodeNavigator.executeRequestJiffie; node=" + node
                + "; pushBack=" + pushBack);

        // The window of the current browser is captured before it is released and recreated, so
        // the request can use the previous window.
        Dispatch window = (m_explorer == null) ? null : ((IDispatch) m_explorer)
                .getDispatch();

        m_explorer = jiffie.releaseAndCreateInternetExplorer(m_explorer);

        return jiffie.executeRequestJiffie(node, pushBack,
                getInternetExplorer(), window, prop);
    }

    /**
     * This method checks the rules verification
     * 
     * @param response
     * @param node
     * @throws RuleNotVerifiedException
     */
    protected void verifyRules(String response, HttpNode node)
            throws RuleNotVerifiedException {
        cat.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> verifyRules - begin");
        List ruleList = node.getVerifyRules();

        for (int i = 0; i < ruleList.size(); i++) {
            Rule rule = (Rule) ruleList.get(i);
            rule.verify(response);
            cat.info("rule[" + i + "]=" + rule
                    + " ... verified in the node " + node.getName());
        }
        cat.debug("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< verifyRules - end");
    }

    /**
     * It returns the errors collected during the navigation
     * 
     * @return List
     */
    public List getErrorList() {
        return errorList;
    }

    /**
     * This method extracts all the variables from the response and stores them
     * into a list that can be used and navigated during the test execution
     * 
     * @param response
     * @param node
     * @param prop
     */
    private void valorizeVariable(String response, HttpNode node,
            Properties prop) {
        List setVariablesList = node.getSetVariableTags();
        cat.debug("valorizeVariable  >>>>>>>> " + setVariablesList.size());

        for (int i = 0; i < setVariablesList.size(); i++) {
            SetVariableTag setVariableTag = (SetVariableTag) setVariablesList
                    .get(i);
            String previousString = setVariableTag.getPreviousString();
            cat
                    .debug(" >>>>>>>> Finding the variable using the 'previousString "
                            + "attribute':"
                            + previousString
                            + "; variable's name:"
                            + setVariableTag.getName());
        }

        if (setVariablesList.size() > 0) {
            response = Translate.decode(response);
        }

        String reponseLowerCase = response.toLowerCase();

        for (int i = 0; i < setVariablesList.size(); i++) {
            SetVariableTag setVariableTag = (SetVariableTag) setVariablesList
                    .get(i);
            String previousString = setVariableTag.getPreviousString();
            cat.debug("========================== RESPONSE BEGIN\n" + response
                    + "\n" + "========================== RESPONSE END" + "\n"
                    + "Finding the variable using the 'previousString' "
                    + "attribute:" + previousString + "; variable's name:"
                    + setVariableTag.getName());

            int occurenceNumber = Integer.parseInt(setVariableTag
                    .getOccurrence());
            int startIndex = 0;
            String endCharacters = setVariableTag.getEndCharacters();
            cat.info("setVariableTag.getRegexp() "
                    + setVariableTag.getRegexp());

            startIndex = getPositionOf(previousString, occurenceNumber,
                    reponseLowerCase, setVariableTag.getRegexp());

            cat.debug("startIndex ====>>>>>> " + startIndex);
            String quote = "\"";
            // A start index of 0 is treated as not found, the same as -1, so a previousString that
            // matches at the very start of the response is never used.
            if (startIndex <= 0 && previousString.indexOf(quote) != -1) // Check
                // also
                // searching
                // without
                // quotes
                startIndex = getPositionOf(previousString.replaceAll(quote, ""),
                        occurenceNumber, reponseLowerCase, setVariableTag
                                .getRegexp());

            Object properties = null;
            String reponseCleanLowerCase = reponseLowerCase;
            if (startIndex <= 0) {// the previousString for set variable has not
                // found into the response.Before change "response"
                // variable in "reponseLowerCase" now search also
                // into the response without special charaters

                properties = prop.get("CLEAN_RESPONSE_TO_SPECIAL_CHARACTER");
                if ((properties != null)
                        && (properties.toString().equals("1"))) {
                    cat.debug("CLEAN_RESPONSE_TO_SPECIAL_CHARACTER = 1 ");
                    String specialChar = "\r\n\t";// character to clean
                    StringTokenizer st = new StringTokenizer(reponseLowerCase,
                            specialChar, false);
                    StringBuffer reponseClean = new StringBuffer();
                    while (st.hasMoreTokens()) {
                        reponseClean.append(st.nextToken());
                    }
                    // Search the previousString for set variable
                    reponseCleanLowerCase = reponseClean.toString();
                    startIndex = getPositionOf(previousString, occurenceNumber,
                            reponseCleanLowerCase, setVariableTag.getRegexp());
                    if (startIndex <= 0 && previousString.indexOf(quote) != -1) // Chek
                        // also
                        // searching
                        // without
                        // quotes
                        startIndex = getPositionOf(previousString.replaceAll(
                                quote, ""), occurenceNumber,
                                reponseCleanLowerCase, setVariableTag.getRegexp());
                }
                if (startIndex <= 0) {
                    cat.debug("setVariableTag cannot be satisfied:"
                            + setVariableTag);
                    continue;
                }
            }

            // Step past the matched previousString. The quote-free length is added here, and the
            // number of removed quotes is added again below, so a match on the quoted form lands
            // after the quotes. For "id=\"" (5 chars, 1 quote) this adds 4 and then 1.
            startIndex += (previousString.indexOf(quote) == -1) ? previousString
                    .length()
                    : previousString.replaceAll(quote, "").length();

            int originalLength = previousString.length();
            int lengthLessQuote = previousString.replaceAll(quote, "")
                    .length();
            int length = originalLength - lengthLessQuote;
            startIndex += length;

            // The offset is taken from the lower-cased text but applied to the original response.
            // This only lines up because lower-casing keeps the length here, and Translate.decode
            // has already been applied to both.
            String remainder = response.substring(startIndex);

            // When the response was cleaned of CR, LF and tab, the index refers to the cleaned
            // text. The value is then taken from that lower-cased text instead, so its case is
            // lost.
            if ((properties != null) && (properties.toString().equals("1"))) {
                remainder = reponseCleanLowerCase.substring(startIndex);
            }

            StringTokenizer ST = new StringTokenizer(remainder, endCharacters,
                    false);
            // The value runs up to the first of the endCharacters. StringTokenizer skips leading
            // delimiters, and it throws if nothing but delimiters remains.
            String value = ST.nextToken();
            cat.debug("setting variable name:" + setVariableTag.getName()
                    + " ,value:" + value);
            // Stored both globally and on the node. Later nodes read resultNodeVariables through
            // getPreviousVariable, so extraction order decides which value a later request sees.
            resultNodeVariables.put(setVariableTag.getName(), value);

            node.setVariableValue(setVariableTag.getName(), value);
        }
    }

    /**
     * This method returns the index of a string inside a complete string
     * according to the function indexOf(String)
     * 
     * @param previousString
     * @param occurenceNumber
     * @param completeString
     * @return
     */
    private int getPositionOf(String previousString, int occurenceNumber,
            String completeString, boolean regexp) {
        int index = 0;
        cat.debug(">>>>> [Method=getPositionOf];; previousString="
                + previousString + "; occurenceNumber=" + occurenceNumber
                + "; completeString=" + completeString + "; regexpt=" + regexp);

        String previousStringLowerCase = previousString.toLowerCase();

        cat.debug("previousStringLowerCase ===>>> " + previousStringLowerCase);

        int ctrlIndex = 0;

        if (!regexp) {

            // Each search starts one previousString length past the last hit, so overlapping
            // occurrences are never counted. An occurrence number of 0 returns 0, which callers
            // read as not found.
            for (int j = 0; j < occurenceNumber; j++) {
                if (j != 0) {
                    index += previousString.length();
                }

                index = completeString.indexOf(previousStringLowerCase, index);

                // Exit without finding the previousString
                if (index == -1) {
                    ctrlIndex = -1;
                    break;
                }
            }

            if (ctrlIndex != -1) {
                return index;
            } else {// The previousString is no sattisfied
                String[] splitString = previousStringLowerCase.split(" ");
                // Delete multiple space from the string
                previousStringLowerCase = "";
                for (int i = 0; i < splitString.length; i++) {
                    cat.debug(splitString[i].toString());
                    if (!"".equals(splitString[i]) && splitString[i] != null) {
                        previousStringLowerCase = new StringBuffer(
                                previousStringLowerCase).append(
                                splitString[i].toString()).append(" ")
                                .toString();
                    }
                }

                // If previousString was empty or only spaces, the built string is empty and this
                // substring throws.
                previousStringLowerCase = previousStringLowerCase.substring(0,
                        previousStringLowerCase.length() - 1);

                for (int j = 0; j < occurenceNumber; j++) {
                    if (j != 0) {
                        index += previousString.length();
                    }
                    index = completeString.indexOf(previousStringLowerCase,
                            index);

                    // Exit withoutfind the previousString
                    if (index == -1) {
                        ctrlIndex = -1;
                        break;
                    }
                }

                // After the whitespace-collapsing fallback, the returned index is moved back by 2.
                // If the fallback also fails, -1 becomes -3, which the caller still treats as not
                // found because it is at most 0.
                index = index - 2;// fix otherwise the first character of the
                // variable is not consider
                cat.debug(" INDEX is  " + index);
                return index;
            }
        } else {
            Pattern pattern = Pattern.compile(previousString, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(completeString);
            cat.debug("response=" + completeString + "\npreviousString="
                    + previousString);
            boolean find;
            int progres = 1;
            while (find = matcher.find()) {
                cat.debug("matcher.find()=" + find
                        + "\n(progres==occurenceNumber)="
                        + (progres == occurenceNumber));
                if (progres == occurenceNumber) {
                    cat.debug("matcher.group()" + matcher.group());
                    // The caller adds the pattern string's length, so the index is set back from
                    // the match end by that length and the value starts right after the match.
                    index = matcher.end() - previousString.length();
                    break;
                }
                progres++;
            }
            return index;
        }

    }

    /**
     * It returns all the variable contained into a node
     * 
     * @return Map a variables list
     */
    public Map getLastNodeVariables() {
        return lastNodeVariables;
    }

    /**
     * It returns all the variable extracted related to all the node of the
     * applications
     * 
     * @return Map a variables list
     */
    public Map getResultNodeVariables() {
        return resultNodeVariables;
    }

    /**
     * It returns the current web conversation
     * 
     * @return WebConversation the web conversation
     */
    public WebConversation getWebConversation() {
        return webConversation;
    }

    /**
     * It returns the internet explorer
     * 
     * @return the internet explorer
     */
    public InternetExplorer getInternetExplorer() {
        return m_explorer;
    }

    /**
     * Add a response into a list referred to a specific test ( identify by
     * name)
     * 
     * @param filenameHtml,
     *            the name of the html file
     * @param response
     */
    private void addResponse(String filenameHtml, String response) {
        responseContainer.put(filenameHtml, response);
    }

    /**
     * It returns the response Container which has all the responses related to
     * a specific test
     * 
     * @return
     */
    public Map getResponseContainer() {
        return responseContainer;
    }

}
