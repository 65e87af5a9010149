/*
 * Registers a client's event, optionally with a server, or removes it.
 */
package com.selvevel;

public interface IBaseEventHandler {
    void register(BaseClient client);
    void register(BaseClient client, BaseServer server);
    void unRegister(BaseClient client);
}
