/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: the browser window, the handle that Dispatch stands for. It holds the page it shows
 * and the pages before it; jsoup fetches and parses them, keeping the session's cookies.
 */
package com.tapsterrock.jiffie;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;

class Window extends Dispatch {

    private Connection session;
    private String url = "";
    private Document page;
    private LinkedList history = new LinkedList();

    /** A window of its own session, or of the session of the window that opens it. */
    Window(Window opener) {
        session = opener == null ? Jsoup.newSession() : opener.session;
    }

    String getUrl() {
        return url;
    }

    /** null before the first page. */
    Document getPage() {
        return page;
    }

    void navigate(String address) {
        load(session.newRequest(address));
    }

    /** Sends the form's fields, and the button's name and value when one was pressed. */
    void submit(FormElement form, Element button) {
        String action = form.absUrl("action");
        Connection request = session.newRequest("".equals(action) ? url : action);
        // jsoup sends every submit button, but a browser sends only the pressed one, so all are
        // dropped here and the pressed one is added below.
        Set buttons = new HashSet();
        Iterator i = form.elements().iterator();
        while (i.hasNext()) {
            Element field = (Element) i.next();
            if (field.attr("type").equalsIgnoreCase("submit") || field.attr("type").equalsIgnoreCase("image")) {
                buttons.add(field.attr("name"));
            }
        }
        i = form.formData().iterator();
        while (i.hasNext()) {
            Connection.KeyVal field = (Connection.KeyVal) i.next();
            if (!buttons.contains(field.key())) {
                request.data(field.key(), field.value());
            }
        }
        // An image button sends name=value here, not name.x and name.y.
        if (button != null && button.hasAttr("name")) {
            request.data(button.attr("name"), button.val());
        }
        if (form.attr("method").equalsIgnoreCase("post")) {
            request.method(Connection.Method.POST);
        }
        if (form.attr("enctype").equalsIgnoreCase("multipart/form-data")) {
            request.header("Content-Type", "multipart/form-data");
        }
        load(request);
    }

    /** Back to the page before; on the first page nothing changes. */
    void back() {
        if (!history.isEmpty()) {
            Object[] previous = (Object[]) history.removeFirst();
            url = (String) previous[0];
            page = (Document) previous[1];
        }
    }

    /** Closes the window: no page, no history. */
    public void safeRelease() {
        url = "";
        page = null;
        history.clear();
    }

    private void load(Connection request) {
        try {
            Connection.Response response = request.ignoreHttpErrors(true).ignoreContentType(true)
                .timeout(JiffieUtility.getTimeout()).execute();
            Document loaded = response.parse();
            loaded.outputSettings().prettyPrint(false);
            if (page != null) {
                history.addFirst(new Object[] {url, page});
            }
            url = response.url().toExternalForm();
            page = loaded;
        } catch (IOException e) {
            throw new ComFailException("page not loaded: " + request.request().url() + ": " + e);
        }
    }
}
