/*
 * Keeps one Netty TCP connection to a list of "host:port" servers and keeps it alive. init builds
 * a one-thread event loop and a pipeline of idle timer, decoder, encoder and packet handler, then
 * connects at once. The closed and destroyed flags, changed under the object's lock, decide
 * whether a failed or dropped connection schedules a reconnect on that loop. closeAll holds
 * reconnects off until startConnectTask, and destroy ends them for good. Each failed connect moves
 * on to the next host, wrapping round the list. No writes for 30 s sends a heartbeat, and no reads
 * for 90 s closes the channel, which leads to a reconnect.
 */
package io.fennemex.oversea.customer.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.fennemex.oversea.distribute.util.LogUtil;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Socket client over a list of "host:port" servers. It connects to one, moves on to the next when
 * a connect fails, reconnects after the connection drops, sends the protocol's heartbeat when
 * nothing was written for a while and drops a connection that has been silent for three
 * heartbeats. Framing and dispatch come from the IChatHelper; incoming packets other than
 * heartbeats are dispatched on the UI thread.
 */
public class ChatClient<T> {
    private static final String TAG = "ChatClient";
    private static final long HEARTBEAT_INTERVAL_MS = 30_000;
    private static final long RECONNECT_DELAY_MS = 3_000;
    /**
     * The pause delayConnectTask waits before connecting again.
     */
    private static final long DELAY_CONNECT_MS = 10_000;
    private static final int CONNECT_TIMEOUT_MS = 10_000;

    private IChatHelper<T> helper;
    private List<String> hosts;
    private ConnectionStatusListener statusListener;
    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because getChannel and isConnectServer read it without the lock.
     */
    private volatile Channel channel;
    private volatile boolean connecting;
    private volatile boolean closed;
    private volatile boolean destroyed;
    /**
     * Only grows, on failed connects: with hosts [a, b], two failures bring the index to 2 and the
     * next try back to a.
     */
    private int hostIndex;
    /**
     * At most one pending reconnect; cancelReconnect runs before each new one is scheduled.
     */
    private ScheduledFuture<?> reconnectTask;

    public void init(IChatHelper<T> helper, ArrayList<String> hosts, ConnectionStatusListener statusListener) {
        this.helper = helper;
        // Copied, so later changes to the caller's list don't reach the client.
        this.hosts = new ArrayList<>(hosts);
        this.statusListener = statusListener;
        // One thread runs every connect callback, pipeline event and scheduled reconnect.
        group = new NioEventLoopGroup(1);
        bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The idle handler comes first, so any bytes read, heartbeat replies
                        // included, reset the 90 s reader timer.
                        ch.pipeline().addLast(
                                new IdleStateHandler(HEARTBEAT_INTERVAL_MS * 3, HEARTBEAT_INTERVAL_MS, 0, TimeUnit.MILLISECONDS),
                                new Decoder(), new Encoder(), new PacketHandler());
                    }
                });
        startConnectTask();
    }

    public Channel getChannel() {
        return channel;
    }

    public boolean isConnectServer() {
        Channel ch = channel;
        return ch != null && ch.isActive();
    }

    /**
     * Connects now unless connected or connecting; also lifts a closeAll.
     */
    public synchronized void startConnectTask() {
        // Before init there is no bootstrap, so this does nothing.
        if (destroyed || bootstrap == null) {
            return;
        }
        // Clears the closed flag set by closeAll before connecting.
        closed = false;
        cancelReconnect();
        if (isConnectServer() || connecting) {
            return;
        }
        connect();
    }

    /**
     * Drops the connection and connects again after a longer pause (the server asked to wait).
     */
    public synchronized void delayConnectTask() {
        if (destroyed) {
            return;
        }
        // closeAll sets closed, so the drop schedules no 3 s reconnect; the 10 s task's
        // startConnectTask clears closed again.
        closeAll();
        reconnectTask = group.schedule(new Runnable() {
            @Override
            public void run() {
                startConnectTask();
            }
        }, DELAY_CONNECT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Drops the connection and does not reconnect until startConnectTask.
     */
    public synchronized void closeAll() {
        closed = true;
        cancelReconnect();
        Channel ch = channel;
        // Cleared before close, so channelInactive sees another channel and doesn't report a
        // failure or reconnect.
        channel = null;
        if (ch != null) {
            ch.close();
        }
    }

    public synchronized void destroy() {
        closeAll();
        destroyed = true;
        if (group != null) {
            // No quiet period, at most one second for tasks still queued.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    private void cancelReconnect() {
        if (reconnectTask != null) {
            // A task already running is not interrupted.
            reconnectTask.cancel(false);
            reconnectTask = null;
        }
    }

    private void connect() {
        // An empty list leaves connecting false and schedules nothing.
        if (hosts.isEmpty()) {
            return;
        }
        connecting = true;
        String host = hosts.get(hostIndex % hosts.size());
        int colon = host.lastIndexOf(':');
        statusListener.onConnecting();
        LogUtil.d(TAG, "connect " + host);
        bootstrap.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)))
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        // The callback runs on the event loop while closeAll and startConnectTask
                        // may run on other threads, so the flags are read under the lock.
                        synchronized (ChatClient.this) {
                            connecting = false;
                            if (future.isSuccess() && !closed && !destroyed) {
                                channel = future.channel();
                                statusListener.onConnected();
                                return;
                            }
                            if (future.isSuccess()) {
                                // A connect that finished after closeAll or destroy is closed at
                                // once; with channel not pointing to it, its channelInactive does
                                // not reconnect.
                                future.channel().close();
                                return;
                            }
                            LogUtil.e(TAG, "connect failed " + future.cause());
                            // The next try goes to the next host in the list.
                            hostIndex++;
                            statusListener.onConnectFailed();
                            scheduleReconnect();
                        }
                    }
                });
    }

    private synchronized void scheduleReconnect() {
        // After closeAll or destroy no reconnect is scheduled.
        if (closed || destroyed) {
            return;
        }
        cancelReconnect();
        reconnectTask = group.schedule(new Runnable() {
            @Override
            public void run() {
                startConnectTask();
            }
        }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void dispatchOnUiThread(final T packet) {
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                helper.dispatchMessage(packet);
            }
        };
        // Packets go to the Activity's UI thread, or to the main looper when there is no Activity.
        Activity activity = helper.getActivity();
        if (activity != null) {
            activity.runOnUiThread(dispatch);
        } else {
            mainHandler.post(dispatch);
        }
    }

    private class Decoder extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            helper.decode(ctx, in, out);
        }
    }

    private class Encoder extends MessageToByteEncoder<Object> {
        @Override
        public boolean acceptOutboundMessage(Object msg) {
            // Raw ByteBufs skip the encoder and are written as they are; anything else is encoded
            // as a T.
            return !(msg instanceof ByteBuf);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) {
            helper.encode(ctx, (T) msg, out);
        }
    }

    private class PacketHandler extends ChannelInboundHandlerAdapter {
        @Override
        @SuppressWarnings("unchecked")
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            T packet = (T) msg;
            // Heartbeat replies stop here and are never dispatched.
            if (!helper.isHeartbeatPacket(packet)) {
                dispatchOnUiThread(packet);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                if (((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
                    helper.sendHeartbeatPacket();
                } else if (((IdleStateEvent) evt).state() == IdleState.READER_IDLE) {
                    LogUtil.w(TAG, "no data from server, reconnect");
                    // Closing leads to channelInactive, which reports a failure and reconnects.
                    ctx.close();
                }
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            synchronized (ChatClient.this) {
                // A channel other than the current one is stale, so its drop is ignored.
                if (channel != ctx.channel()) {
                    return;
                }
                channel = null;
                // Only an unexpected drop is reported and followed by a reconnect after 3 s.
                if (!closed && !destroyed) {
                    statusListener.onConnectFailed();
                    scheduleReconnect();
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LogUtil.e(TAG, "socket error " + cause);
            // The close leads to channelInactive, which handles the reconnect.
            ctx.close();
        }
    }
}
