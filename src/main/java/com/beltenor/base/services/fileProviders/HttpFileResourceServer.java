package com.beltenor.base.services.fileProviders;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.http.IgrsHttpServer;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.services.fileProviders.helpers.StaticFileServerPipelineFactory;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;

public class HttpFileResourceServer extends BaseModule {

    ServerBootstrap bootstrap;
    ChannelGroup allChannels;
    volatile Channel serverChannel;
    volatile String sharingRoot;
    private TaskEngine engine;
    private volatile int waitCounter = 3;
    StaticFileServerPipelineFactory facotry;
    IgrsHttpServer httpServer;
    IgrsResourceManager igrsResourceManager;
    ProviderRemoteService server;
    int defualtService = 0;

    public HttpFileResourceServer(String name) {
        super(name);
        engine = TaskEngine.getInstance();
        allChannels = new DefaultChannelGroup();
        igrsResourceManager = IgrsResourceManager.getInstance();
    }

    @Override
    public void destroy() {
        waitCounter = 0;
        engine.submit(new FileServerStopTask(this));
    }

    public String getSharingRoot() {
        return sharingRoot;
    }

    @Override
    public void initialize(ProviderRemoteService proxy) {
        super.initialize(proxy);
        server = proxy;
        System.setProperty("java.net.preferIPv6Addresses", "false");
        SharedPreferences sp = this.server.getSharedPreferences(
                "setting_infos", Context.MODE_PRIVATE);
        sharingRoot = sp.getString("shareDirectory", "");
        igrsResourceManager.setAccessShareDir(server, sharingRoot);
    }

    @Override
    public boolean isCheckRunning() {
        boolean ok = true;
        if (waitCounter == 0) {
            waitCounter = 3;

            if (defualtService == 1) {
                if (serverChannel == null || !serverChannel.isBound())
                    ok = false;
            } else {
                ok = httpServer != null ? httpServer.isRunning() : false;
            }
        } else
            waitCounter--;
        return ok;
    }

    public void setSharingRoot(String sharingRoot) {
        this.sharingRoot = sharingRoot;
    }

    @Override
    public void start() {
        engine.submit(new FileServerStartTask(this));
    }

    @Override
    public void stop() {
        if (defualtService == 1) {
            if (bootstrap != null) {
                if (facotry != null) {
                    facotry.setBascicDir(sharingRoot);
                }
            }
        } else {
            if (httpServer != null) {
                httpServer.setRootDirChange(sharingRoot);
            }
            if (igrsResourceManager != null) {
                if (httpServer != null) {
                    igrsResourceManager.httpServerPort = httpServer.getHttpLocalPort();
                }
            }
        }
        if (sharingRoot != null && !"".equalsIgnoreCase(sharingRoot)) {
            igrsResourceManager.setAccessShareDir(server, sharingRoot);
        } else {
            igrsResourceManager.removeShare();
        }
    }

}
