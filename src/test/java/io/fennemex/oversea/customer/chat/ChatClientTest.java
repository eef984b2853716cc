/*
 * Tests ChatClient against a local Netty server that frames newline-terminated strings, answering
 * "HB" with "HB" and any other line with "echo " plus the line. The client's host list starts with
 * an address that has no listener, so it must fail over to the second. The test then waits for a
 * heartbeat, sends a line, checks the echo is dispatched on the main looper, and closes the server
 * side of the connection to force a reconnect. LineHelper serves as the client's codec and
 * dispatcher, recording into the shared queues and lists that the assertions read.
 */
package io.fennemex.oversea.customer.chat;

import android.app.Activity;
import android.os.Looper;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {
    private final NioEventLoopGroup serverGroup = new NioEventLoopGroup(1);
    /**
     * Holds every line the server decoded, in arrival order, heartbeats included.
     */
    private final BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();
    private final BlockingQueue<Channel> accepted = new LinkedBlockingQueue<>();
    /**
     * Synchronized because connection status may be reported from a thread other than the test's.
     */
    private final List<String> statuses = java.util.Collections.synchronizedList(new ArrayList<String>());
    /**
     * Appended only on the main looper, as dispatchMessage asserts, so a plain list is enough.
     */
    private final List<String> dispatched = new ArrayList<>();
    private ChatClient<String> client;

    /** Lines of text as packets; "HB" is the heartbeat. */
    private class LineHelper implements IChatHelper<String> {
        @Override
        public void encode(ChannelHandlerContext ctx, String packet, ByteBuf out) {
            out.writeBytes((packet + "\n").getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            // Looks for the next newline between the reader and writer index. If there is none,
            // nothing is emitted and the bytes stay for the next call. For "echo hello\nHB" it
            // emits "echo hello", skips the newline and leaves "HB" until its own newline arrives.
            int end = in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '\n');
            if (end >= 0) {
                out.add(in.readCharSequence(end - in.readerIndex(), StandardCharsets.UTF_8).toString());
                in.skipBytes(1);
            }
        }

        @Override
        public void sendHeartbeatPacket() {
            client.getChannel().writeAndFlush("HB");
        }

        @Override
        public boolean isHeartbeatPacket(String packet) {
            // The server answers each heartbeat with "HB", yet the test expects only "echo hello"
            // to be dispatched. This check must therefore keep heartbeat replies away from
            // dispatchMessage.
            return "HB".equals(packet);
        }

        @Override
        public void dispatchMessage(String packet) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            dispatched.add(packet);
        }

        @Override
        public void sendMessage(String packet, SocketCallback<String> callback) {
            // The callback is ignored, and the packet is written straight to the current channel.
            client.getChannel().writeAndFlush(packet);
        }

        @Override
        public Activity getActivity() {
            return null;
        }
    }

    @After
    public void tearDown() {
        if (client != null) {
            client.destroy();
        }
        // No quiet period and at most one second of waiting, so teardown stays short.
        serverGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    @Test
    public void failsOverToTheNextHostSendsHeartbeatsDispatchesAndReconnects() throws Exception {
        int deadPort;
        // Binding to port 0 and closing the socket again yields a local port with no listener,
        // which serves as the dead first host.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        Channel server = new ServerBootstrap().group(serverGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        accepted.add(ch);
                        ch.pipeline().addLast(new LineBasedFrameDecoder(1024), new StringDecoder(), new StringEncoder(),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                                        serverGot.add(msg);
                                        // Replies carry their own newline because StringEncoder
                                        // adds no framing, while the client's decode splits on
                                        // newlines.
                                        ctx.writeAndFlush((msg.equals("HB") ? "HB" : "echo " + msg) + "\n");
                                    }
                                });
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        int port = ((java.net.InetSocketAddress) server.localAddress()).getPort();

        client = new ChatClient<>();
        // Order matters here: the dead host is tried first, so the live one is reached only by
        // fail-over.
        client.init(new LineHelper(), new ArrayList<>(Arrays.asList("127.0.0.1:" + deadPort, "127.0.0.1:" + port)),
                new ConnectionStatusListener() {
                    @Override
                    public void onConnecting() {
                        statuses.add("connecting");
                    }

                    @Override
                    public void onConnected() {
                        statuses.add("connected");
                    }

                    @Override
                    public void onConnectFailed() {
                        statuses.add("failed");
                    }
                });

        Channel first = accepted.poll(5, TimeUnit.SECONDS);
        assertTrue(first != null);
        // The first host is dead: the next is tried after the reconnect delay (3 s); the heartbeat after 30 s.
        assertEquals("HB", serverGot.poll(40, TimeUnit.SECONDS));
        // sync() waits for the write to finish before the test looks for the line on the server.
        client.getChannel().writeAndFlush("hello").sync();
        assertEquals("hello", serverGot.poll(5, TimeUnit.SECONDS));
        // The pause lets the echo travel back and be posted to the main looper, and idling then
        // runs it through dispatchMessage.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("echo hello"), dispatched);

        // Closing the server side of the first connection must make the client connect again
        // within 10 s.
        first.close();
        assertTrue(accepted.poll(10, TimeUnit.SECONDS) != null);
        Thread.sleep(200);
        // The first seven statuses trace the whole run: the dead host fails, the live host
        // connects, the closed connection fails and the reconnect succeeds. Anything after these
        // seven is not checked.
        assertEquals(Arrays.asList("connecting", "failed", "connecting", "connected", "failed", "connecting", "connected"),
                statuses.subList(0, 7));
        assertTrue(client.isConnectServer());
    }
}
