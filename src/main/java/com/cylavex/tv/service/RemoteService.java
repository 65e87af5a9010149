package com.cylavex.tv.service;

/**
 * Second keep-alive service started by Keeper and AliveJobService under this name.
 */
public class RemoteService extends KeepLiveService {
}
