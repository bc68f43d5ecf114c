/*
 * Holds a pair of browser handles for one navigation: an HttpUnit WebConversation and an Internet
 * Explorer instance driven through Jiffie. Either can be passed to the constructor or set later,
 * and each getter returns whatever was stored, null if it was never set.
 */
package it.norrofen.httptester;

import com.meterware.httpunit.WebConversation;
import com.tapsterrock.jiffie.InternetExplorer;

     public class WebNavigationSession {
        
        private WebConversation webConversation;
        
        // Instance of Internet Explorer (MSIE)
        private InternetExplorer m_explorer;
        
        public WebNavigationSession(WebConversation webConversation, InternetExplorer m_explorer) {
            this.webConversation = webConversation;
            this.m_explorer = m_explorer;
        }
        
        /**
         * Leaves both handles null until the setters are called.
         */
        public WebNavigationSession() {
        }
        
        //########## SETTER ###########
        public void setInternetExplorer(InternetExplorer m_explorer) {
            this.m_explorer = m_explorer;
        }
        
        public void setWebConversation(WebConversation webConversation) {
            this.webConversation = webConversation;
        }
        
        //########## GETTER ###########
        public InternetExplorer getInternetExplorer() {
            return m_explorer;
        }
        
        public WebConversation getWebConversation() {
            return webConversation;
        }
        
    }
