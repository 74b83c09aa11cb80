// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): how links to other apps are
// handled.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /**
         * Links to other apps are dropped.
         */
        DISALLOW
    }
}
