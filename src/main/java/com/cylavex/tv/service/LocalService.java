package com.cylavex.tv.service;

/**
 * Keep-alive service started by Keeper and AliveJobService under this name.
 */
public class LocalService extends KeepLiveService {
}
