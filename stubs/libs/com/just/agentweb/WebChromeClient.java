// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the platform client as is.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
