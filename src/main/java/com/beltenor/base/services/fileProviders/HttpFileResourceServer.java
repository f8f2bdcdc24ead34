/*
 * Serves files from the shared directory over HTTP as a module with an initialize, start, stop and
 * destroy lifecycle. initialize reads the share directory from the "setting_infos" preferences and
 * hands it to IgrsResourceManager. start and destroy only submit FileServerStartTask or
 * FileServerStopTask to the TaskEngine, so the server comes up or goes down later on that engine's
 * thread. defaultService picks the server: 1 means a netty ServerBootstrap bound to
 * IgrsResourceManager.httpServerPort, and any other value means IgrsHttpServer, whose local port
 * is copied back into httpServerPort so that share urls point at it.
 */
package com.beltenor.base.services.fileProviders;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.http.IgrsHttpServer;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.services.fileProviders.helpers.StaticFileServerPipelineFactory;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class HttpFileResourceServer extends BaseModule {

    ServerBootstrap bootstrap;
    ChannelGroup allChannels;
    /**
     * Written by the start and stop tasks on the engine thread and read by isCheckRunning, which
     * is why it is volatile.
     */
    volatile Channel serverChannel;
    volatile String sharingRoot;
    private TaskEngine engine;
    /**
     * Counts down the isCheckRunning calls that pass between real checks.
     */
    private volatile int waitCounter = 3;
    StaticFileServerPipelineFactory factory;
    IgrsHttpServer httpServer;
    IgrsResourceManager igrsResourceManager;
    ProviderRemoteService server;
    /**
     * Defaults to 0, so IgrsHttpServer is used unless this field is set to 1 before start runs.
     */
    int defaultService = 0;

    public HttpFileResourceServer(String name) {
        super(name);
        engine = TaskEngine.getInstance();
        allChannels = new DefaultChannelGroup();
        igrsResourceManager = IgrsResourceManager.getInstance();
    }

    @Override
    public void destroy() {
        // Zeroing the counter makes the next isCheckRunning perform a real check instead of
        // returning true from the countdown.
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
        // Makes Java networking favor IPv4 addresses over IPv6 ones.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        SharedPreferences sp = this.server.getSharedPreferences(
                "setting_infos", Context.MODE_PRIVATE);
        // Holds "" when no share directory was saved; stop then removes the share.
        sharingRoot = sp.getString("shareDirectory", "");
        igrsResourceManager.setAccessShareDir(server, sharingRoot);
    }

    @Override
    public boolean isCheckRunning() {
        boolean ok = true;
        if (waitCounter == 0) {
            waitCounter = 3;

            if (defaultService == 1) {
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

    /**
     * Pushes the current sharingRoot into whichever server is running and refreshes the share, so
     * calling setSharingRoot and then stop applies a new root. A null or empty root removes the
     * share, and no server is shut down here.
     */
    @Override
    public void stop() {
        if (defaultService == 1) {
            if (bootstrap != null) {
                if (factory != null) {
                    factory.setBasicDir(sharingRoot);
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

    /**
     * Starts the chosen server, or gives the running one the current root: netty when
     * defaultService is 1, otherwise IgrsHttpServer, whose port the share urls then carry.
     */
    static class FileServerStartTask implements Runnable {

        private final HttpFileResourceServer owner;

        FileServerStartTask(HttpFileResourceServer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.defaultService == 1) {
                if (owner.bootstrap == null) {
                    // The bootstrap is created once. Later runs keep it and only point the
                    // pipeline factory at the current root.
                    owner.bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                            Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
                    owner.factory = new StaticFileServerPipelineFactory(owner.sharingRoot);
                    owner.bootstrap.setPipelineFactory(owner.factory);
                } else {
                    owner.factory.setBasicDir(owner.sharingRoot);
                }
                // Binds only when no channel is bound, so a repeated start does not bind the port
                // twice. The channel joins allChannels so that the stop task can close it.
                if (owner.serverChannel == null || !owner.serverChannel.isBound()) {
                    owner.serverChannel = owner.bootstrap.bind(new InetSocketAddress(
                            owner.igrsResourceManager.httpServerPort));
                    owner.allChannels.add(owner.serverChannel);
                }
            } else {
                if (owner.httpServer == null) {
                    owner.httpServer = new IgrsHttpServer();
                }
                owner.httpServer.startHttpServer(owner.sharingRoot);
                // Publishes the port actually used, so that urls built by IgrsResourceManager
                // carry it.
                owner.igrsResourceManager.httpServerPort = owner.httpServer.getHttpLocalPort();
            }
        }
    }

    /**
     * Stops whichever server runs.
     */
    static class FileServerStopTask implements Runnable {

        private final HttpFileResourceServer owner;

        FileServerStopTask(HttpFileResourceServer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.bootstrap != null) {
                // Closes every tracked channel and waits, then releases the executors. It then
                // clears bootstrap and serverChannel so a later start builds a fresh server.
                owner.allChannels.close().awaitUninterruptibly();
                owner.bootstrap.releaseExternalResources();
                owner.bootstrap = null;
                owner.serverChannel = null;
            }
            if (owner.httpServer != null) {
                owner.httpServer.stopHttpServer();
            }
        }
    }

}
