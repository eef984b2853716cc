/*
 * Serves HTTP and a non-HTTP socket protocol on one loopback port. Unifier waits for four bytes,
 * installs either the HTTP codec with a 64 MiB aggregator and HttpHandler or ChatApi's socket
 * handler, then removes itself. HttpHandler builds a Call from each request, parsing the query and
 * either a form body or a text/plain body decrypted with keyId 3. route() sends "files/" paths to
 * serveFile, which reads the in-memory map that putFile fills under counter-numbered, sanitized
 * names and answers a single "bytes=" range. Other paths go to the part with the longest matching
 * prefix, or get a 404. Replies to decrypted requests are re-encrypted, and any exception becomes
 * a 500 carrying its text.
 */
package com.fennemex.standin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import io.fennemex.oversea.security.FennemexCodecUtil;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Stand-in for the game's servers (the publishing API with its web pages, chat and customer service): one
 * small program on 127.0.0.1 and one port. A connection whose first bytes are an HTTP request is answered over
 * HTTP, its path dispatched by prefix through {@link #routes}; any other connection goes to ChatApi's chat socket.
 * Uploaded files and packs are kept in memory and served back under {@code files/}, with Range support.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18930;
    private static final String[] HTTP_METHODS = {"GET ", "POST", "PUT ", "HEAD", "DELE", "OPTI", "PATC"};

    /** A part of the server: answers the HTTP paths routed to it. */
    public interface HttpPart {
        FullHttpResponse handle(Call call) throws Exception;
    }

    /**
     * One HTTP request: its path without the leading slash, query and form parameters, and uploaded files. A text/plain
     * POST body is a form that customer.request.BaseGsonRequest encrypted with FennemexCodecUtil (keyId 3); its
     * parameters are read decrypted, and the answer goes back encrypted the same way.
     */
    public static final class Call {
        public final HttpMethod method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final FullHttpRequest request;
        boolean encrypted;

        Call(FullHttpRequest request) throws Exception {
            this.request = request;
            this.method = request.method();
            QueryStringDecoder query = new QueryStringDecoder(request.uri());
            this.path = query.path().replaceFirst("^/+", "");
            for (Map.Entry<String, List<String>> entry : query.parameters().entrySet()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
            String contentType = request.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
            if (HttpMethod.POST.equals(method) && contentType.contains("form")) {
                HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
                try {
                    for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                        if (data instanceof FileUpload) {
                            FileUpload file = (FileUpload) data;
                            files.put(file.getName(), new Upload(file.getFilename(), file.get()));
                        } else if (data instanceof Attribute) {
                            params.put(data.getName(), ((Attribute) data).getValue());
                        }
                    }
                } finally {
                    decoder.destroy();
                }
            } else if (HttpMethod.POST.equals(method) && contentType.startsWith("text/plain")) {
                String form = FennemexCodecUtil.decrypt(3, request.content().toString(StandardCharsets.UTF_8));
                encrypted = form != null;
                for (Map.Entry<String, List<String>> entry
                        : new QueryStringDecoder(encrypted ? form : "", false).parameters().entrySet()) {
                    params.put(entry.getKey(), entry.getValue().get(0));
                }
            }
        }
    }

    /** An uploaded file. */
    public static final class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** Path prefix to the part that answers it; the longest matching prefix wins. */
    private final Map<String, HttpPart> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong fileIds = new AtomicLong();
    private final EventLoopGroup group = new NioEventLoopGroup(0, new DefaultThreadFactory("stand-in", true));
    private final Supplier<ChannelHandler> socketHandler;
    private Channel channel;

    private StandInServer(String appKey, Path assets) throws Exception {
        PublishApi publishApi = new PublishApi(this, appKey, assets.resolve("dg_skin_res.zip"));
        for (String prefix : new String[]{"api/", "connectMonitor", "page/", "tdp/", "standin/"}) {
            routes.put(prefix, publishApi);
        }
        ChatApi chatApi = new ChatApi(this, assets);
        for (String prefix : ChatApi.PREFIXES) {
            routes.put(prefix, chatApi);
        }
        socketHandler = chatApi::newSocketHandler;
        CsApi csApi = new CsApi(this);
        routes.put("cs/", csApi);
        routes.put("standin/cs/", csApi);
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: a free one) for the app whose config lies in src/main/assets,
     * under the working directory.
     */
    public static StandInServer start(int port) throws Exception {
        Path assets = Paths.get("src", "main", "assets");
        String config = new String(Files.readAllBytes(assets.resolve("fennemex_config.json")), StandardCharsets.UTF_8);
        String appKey = JsonParser.parseString(config).getAsJsonObject().get("appKey").getAsString();
        StandInServer server = new StandInServer(appKey, assets);
        server.channel = new ServerBootstrap().group(server.group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(server.new Unifier());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server at " + server.getUrl());
        server.channel.closeFuture().sync();
    }

    public int getPort() {
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        channel.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** Keeps a file in memory and answers the URL it is served back at. */
    public String putFile(String name, byte[] data) {
        String path = "files/" + fileIds.incrementAndGet() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return getUrl() + path;
    }

    public static FullHttpResponse reply(HttpResponseStatus status, String contentType, byte[] body) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType);
        return response;
    }

    public static FullHttpResponse text(String contentType, String body) {
        return reply(HttpResponseStatus.OK, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static FullHttpResponse json(Object body) {
        return text("application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(body));
    }

    private FullHttpResponse route(Call call) throws Exception {
        if (call.path.startsWith("files/")) {
            return serveFile(call);
        }
        String best = null;
        for (String prefix : routes.keySet()) {
            if (call.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return reply(HttpResponseStatus.NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return routes.get(best).handle(call);
    }

    private FullHttpResponse serveFile(Call call) {
        byte[] data = files.get(call.path);
        if (data == null) {
            return reply(HttpResponseStatus.NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String range = call.request.headers().get(HttpHeaderNames.RANGE);
        if (range == null || !range.startsWith("bytes=")) {
            return reply(HttpResponseStatus.OK, "application/octet-stream", data);
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1]), data.length - 1);
        if (from > to) {
            return reply(HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE, "text/plain", new byte[0]);
        }
        FullHttpResponse response = reply(HttpResponseStatus.PARTIAL_CONTENT, "application/octet-stream",
                java.util.Arrays.copyOfRange(data, from, to + 1));
        response.headers().set(HttpHeaderNames.CONTENT_RANGE, "bytes " + from + "-" + to + "/" + data.length);
        return response;
    }

    /** Looks at a new connection's first bytes and sets up the HTTP or the socket pipeline. */
    private final class Unifier extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            if (in.readableBytes() < 4) {
                return;
            }
            String head = in.toString(in.readerIndex(), 4, StandardCharsets.US_ASCII);
            boolean http = false;
            for (String method : HTTP_METHODS) {
                http |= method.equals(head);
            }
            if (http) {
                ctx.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(64 << 20), new HttpHandler());
            } else {
                ctx.pipeline().addLast(socketHandler.get());
            }
            ctx.pipeline().remove(this);
        }
    }

    private final class HttpHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            FullHttpResponse response;
            try {
                Call call = new Call(request);
                response = route(call);
                if (call.encrypted) {
                    response = reply(response.status(), "text/plain; charset=UTF-8", FennemexCodecUtil
                            .encrypt(3, response.content().toString(StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = reply(HttpResponseStatus.INTERNAL_SERVER_ERROR, "text/plain",
                        String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            HttpUtil.setContentLength(response, response.content().readableBytes());
            boolean keepAlive = HttpUtil.isKeepAlive(request);
            HttpUtil.setKeepAlive(response, keepAlive);
            if (keepAlive) {
                ctx.writeAndFlush(response);
            } else {
                ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
            }
        }
    }
}
