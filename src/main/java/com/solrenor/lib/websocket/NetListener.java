/*
 * Socket events from GameSocket, each passing the socket so stale sockets can be ignored.
 */
package com.solrenor.lib.websocket;

import net.MsgDefine.CLIENT_MSG_ID;

public interface NetListener {
    void onConnected(GameSocket gameSocket);

    void onData(GameSocket gameSocket,CLIENT_MSG_ID cmd, Object obj);

    void onClose(GameSocket gameSocket);

    void onError(GameSocket gameSocket, Exception e);
}
