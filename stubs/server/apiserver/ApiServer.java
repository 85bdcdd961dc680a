// Stand-in for the app's API server (test sources): a JDK HTTP server on 127.0.0.1 with Gson and
// in-memory state, fresh from seed.json beside this file on each start; seed files in files/.
// Errors are HTTP 402 with {"Code":..,"Message":".."} (Code 101 = not logged in).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ApiServer implements HttpHandler {
    /** Read relative to the project root, Maven's working directory. */
    private static final String DIR = "stubs/server/apiserver/";

    static class Group { int ID; String Name; }
    static class User { int ID; String Mobile, Password, Nick, Face; }
    static class Video { String Face, Url; }
    static class Work {
        int ID, Type, LikeCount, View, ShareCount, AuthorID;
        String Title, Content;
        long Intime;
        Video Video;
        List<String> Pictures = new ArrayList<>();
        Set<Integer> Likers = new HashSet<>(), Collectors = new HashSet<>();
    }
    static class Comment { int ID, WorksID, AuthorID; String Content; long Intime; }
    static class Ad { String Banner; int Type; String Param; }
    static class Update { String Version, Url, Remark; }
    static class Data {
        List<Group> Groups; List<User> Users; List<Work> Works; List<Comment> Comments; List<Ad> Ads;
        String AboutUs, Agreement;
        Update Version;
    }
    /** Every field of the request beans the app sends. */
    static class Body {
        int Type, WorksID;
        String Nick, Mobile, Code, Password, OPassword, Name, Face, Content, Title, Video, VideoFace;
        List<String> Pictures;
    }
    static class ApiError extends RuntimeException {
        final int mCode;
        ApiError(int code, String message) { super(message); mCode = code; }
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Integer> mTokens = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final List<String> mFeedback = new ArrayList<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final Random mRandom = new Random();
    private HttpServer mServer;
    private Data mData;
    // The request being handled (handle is synchronized).
    private User mMe;
    private Map<String, String> mQuery;
    private byte[] mIn;
    private String mContentType;

    public static ApiServer start() {
        return start(0);
    }

    private static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer();
            s.reset();
            s.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.mServer.createContext("/", s);
            s.mServer.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Back to the seed: accounts, works, tokens, codes, uploads and feedback as at the start. */
    public synchronized void reset() {
        try {
            mData = mGson.fromJson(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mTokens.clear();
        mCodes.clear();
        mFeedback.clear();
        mUploads.clear();
    }

    /** The last SMS code made for this phone (null when none). */
    public synchronized String lastCode(String tel) {
        return mCodes.get(tel);
    }

    /** The feedback texts received, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(mFeedback);
    }

    /** Changes the current app version that GET /Helps/Version reports. */
    public synchronized void setVersion(String version) {
        mData.Version.Version = version;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/Upload/")) {
            serveFile(ex, path.substring(8));
            return;
        }
        mIn = ex.getRequestBody().readAllBytes();
        mContentType = ex.getRequestHeaders().getFirst("Content-Type");
        mQuery = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) mQuery.put(kv.substring(0, e), kv.substring(e + 1));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Integer id = auth == null ? null : mTokens.get(auth.replace("Token ", ""));
        mMe = id == null ? null : user(id);
        int status = 200;
        Object reply;
        try {
            reply = route(ex.getRequestMethod(), path, path.substring(1).split("/"));
        } catch (ApiError e) {
            status = e.mCode == 404 ? 404 : 402;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Code", e.mCode);
            m.put("Message", e.getMessage());
            reply = m;
        }
        if (reply == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            byte[] b = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    /** The reply (sent as JSON), or null for 204. */
    private Object route(String method, String path, String[] p) {
        switch (method + " " + path.replaceAll("/\\d+(?=/|$)", "/#")) {
            case "GET /Ad/Loading":
                return mData.Ads;
            case "GET /Helps/Version":
                return mData.Version;
            case "GET /Helps/AboutUs":
                return map("Content", mData.AboutUs);
            case "GET /Helps/Agreement":
                return map("Content", mData.Agreement);
            case "POST /Helps/Feedback":
                mFeedback.add(body().Content);
                return null;
            case "GET /Works/Group":
                return mData.Groups;
            case "GET /Works": {
                String g = mQuery.get("groupID");
                if (g == null) {
                    int me = me().ID;
                    return page(newest(w -> w.AuthorID == me).map(this::work));
                }
                int group = Integer.parseInt(g);
                return page(newest(w -> group == 0 || w.Type == group).map(this::work));
            }
            case "GET /Works/Collection": {
                int me = me().ID;
                return page(newest(w -> w.Collectors.contains(me)).map(this::work));
            }
            case "POST /Works": {
                Body b = body();
                Work w = new Work();
                w.ID = nextId(mData.Works, x -> x.ID);
                w.AuthorID = me().ID;
                w.Title = b.Title;
                w.Content = b.Content;
                w.Type = b.Type;
                w.Intime = System.currentTimeMillis() / 1000;
                if (b.Video != null) {
                    w.Video = new Video();
                    w.Video.Url = b.Video;
                    w.Video.Face = b.VideoFace;
                }
                if (b.Pictures != null) w.Pictures = b.Pictures;
                mData.Works.add(w);
                return null;
            }
            case "GET /Works/#": {
                Work w = findWork(p[1]);
                w.View++;
                Map<String, Object> m = work(w);
                m.put("IsCollection", mMe != null && w.Collectors.contains(mMe.ID));
                m.put("isLike", mMe != null && w.Likers.contains(mMe.ID));
                m.put("Comments", newestComments(c -> c.WorksID == w.ID).limit(20).map(this::comment).collect(Collectors.toList()));
                return m;
            }
            case "DELETE /Works/#": {
                Work w = findWork(p[1]);
                if (w.AuthorID != me().ID) throw new ApiError(106, "只能删除自己的作品");
                mData.Works.remove(w);
                mData.Comments.removeIf(c -> c.WorksID == w.ID);
                return null;
            }
            case "GET /Works/#/Comment": {
                int works = findWork(p[1]).ID;
                return page(newestComments(c -> c.WorksID == works).map(this::comment));
            }
            case "POST /Works/#/Comment": {
                Comment c = new Comment();
                c.AuthorID = me().ID;
                c.WorksID = findWork(p[1]).ID;
                c.ID = nextId(mData.Comments, x -> x.ID);
                c.Content = body().Content;
                c.Intime = System.currentTimeMillis() / 1000;
                mData.Comments.add(c);
                return comment(c);
            }
            case "GET /Works/#/Like": {
                int me = me().ID;
                Work w = findWork(p[1]);
                if (w.Likers.remove(me)) {
                    w.LikeCount--;
                } else {
                    w.Likers.add(me);
                    w.LikeCount++;
                }
                return null;
            }
            case "GET /Works/#/Share":
                findWork(p[1]).ShareCount++;
                return null;
            case "POST /Works/#/Collection":
                findWork(p[1]).Collectors.add(me().ID);
                return null;
            case "DELETE /Works/#/Collection":
                findWork(p[1]).Collectors.remove(me().ID);
                return null;
            case "DELETE /Works/Comment/#": {
                Comment c = mData.Comments.stream().filter(x -> x.ID == Integer.parseInt(p[2])).findFirst()
                        .orElseThrow(() -> new ApiError(105, "评论不存在"));
                if (c.AuthorID != me().ID) throw new ApiError(106, "只能删除自己的评论");
                mData.Comments.remove(c);
                return null;
            }
            case "POST /File":
                return upload();
            case "GET /User/Register/#":
                if (userByMobile(p[2]) != null) throw new ApiError(104, "该手机号已注册");
                return sms(p[2]);
            case "GET /User/Reset/#":
                if (userByMobile(p[2]) == null) throw new ApiError(105, "该手机号未注册");
                return sms(p[2]);
            case "POST /User": {
                Body b = body();
                checkCode(b.Mobile, b.Code);
                if (userByMobile(b.Mobile) != null) throw new ApiError(104, "该手机号已注册");
                User u = new User();
                u.ID = nextId(mData.Users, x -> x.ID);
                u.Mobile = b.Mobile;
                u.Password = b.Password;
                u.Nick = b.Nick == null || b.Nick.isEmpty() ? b.Name : b.Nick;
                u.Face = b.Face;
                mData.Users.add(u);
                return null;
            }
            case "PUT /User/Reset": {
                Body b = body();
                checkCode(b.Mobile, b.Code);
                User u = userByMobile(b.Mobile);
                if (u == null) throw new ApiError(105, "该手机号未注册");
                u.Password = b.Password;
                return null;
            }
            case "PUT /User/ChangePassword": {
                Body b = body();
                if (!me().Password.equals(b.OPassword)) throw new ApiError(107, "旧密码错误");
                mMe.Password = b.Password;
                return null;
            }
            case "PUT /User/Nick":
                me().Nick = body().Nick;
                return map("Nick", mMe.Nick, "Face", mMe.Face);
            case "PUT /User/Face":
                me().Face = body().Face;
                return map("Nick", mMe.Nick, "Face", mMe.Face);
            case "GET /User":
                return userInfo(me().ID);
            case "GET /User/Comment": {
                int me = me().ID;
                return page(newestComments(c -> c.AuthorID == me).map(c -> {
                    Map<String, Object> m = comment(c);
                    m.put("Works", work(findWork("" + c.WorksID)));
                    return m;
                }));
            }
        }
        if (method.equals("GET") && p.length == 3 && p[0].equals("User")) {
            // GET /User/{name}/{pwd}: the name is the mobile number.
            User u = userByMobile(p[1]);
            if (u == null || !u.Password.equals(p[2])) throw new ApiError(102, "用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            mTokens.put(token, u.ID);
            return map("Token", token);
        }
        throw new ApiError(404, "接口不存在");
    }

    private User me() {
        if (mMe == null) throw new ApiError(101, "请先登录");
        return mMe;
    }

    private Body body() {
        Body b = mGson.fromJson(new String(mIn, StandardCharsets.UTF_8), Body.class);
        return b == null ? new Body() : b;
    }

    private Object sms(String tel) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(tel, code);
        System.out.println("短信验证码 " + tel + ": " + code);
        return null;
    }

    private void checkCode(String tel, String code) {
        if (code == null || !code.equals(mCodes.get(tel))) throw new ApiError(103, "验证码错误");
    }

    /** Stores each multipart part; replies their URLs in part order. */
    private Object upload() {
        String boundary = "--" + mContentType.substring(mContentType.indexOf("boundary=") + 9);
        String s = new String(mIn, StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        Pattern part = Pattern.compile("name=\"([^\"]*)\"; filename=\"[^\"]*?(\\.\\w+)?\"");
        for (int i = s.indexOf(boundary); !s.startsWith("--", i + boundary.length()); ) {
            int data = s.indexOf("\r\n\r\n", i) + 4;
            int next = s.indexOf(boundary, data);
            // Stored as up<n>-<part name><extension>.
            Matcher m = part.matcher(s.substring(i, data));
            String name = "up" + (mUploads.size() + 1) + (m.find() ? "-" + m.group(1) + (m.group(2) != null ? m.group(2) : "") : "");
            mUploads.put(name, s.substring(data, next - 2).getBytes(StandardCharsets.ISO_8859_1));
            urls.add("/Upload/" + name);
            i = next;
        }
        return urls;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b = mUploads.get(name);
        Path file = Paths.get(DIR + "files/" + name);
        if (b == null && Files.isRegularFile(file)) b = Files.readAllBytes(file);
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    private <E> List<E> page(Stream<E> s) {
        int size = mQuery.containsKey("pageSize") ? Integer.parseInt(mQuery.get("pageSize")) : 20;
        int index = mQuery.containsKey("pageIndex") ? Integer.parseInt(mQuery.get("pageIndex")) : 1;
        return s.skip((long) (index - 1) * size).limit(size).collect(Collectors.toList());
    }

    private Stream<Work> newest(Predicate<Work> filter) {
        return mData.Works.stream().filter(filter)
                .sorted(Comparator.comparingLong((Work w) -> w.Intime).thenComparingInt(w -> w.ID).reversed());
    }

    private Stream<Comment> newestComments(Predicate<Comment> filter) {
        return mData.Comments.stream().filter(filter)
                .sorted(Comparator.comparingLong((Comment c) -> c.Intime).thenComparingInt(c -> c.ID).reversed());
    }

    private static <E> int nextId(List<E> list, ToIntFunction<E> id) {
        return list.stream().mapToInt(id).max().orElse(0) + 1;
    }

    private Work findWork(String id) {
        return mData.Works.stream().filter(w -> w.ID == Integer.parseInt(id)).findFirst()
                .orElseThrow(() -> new ApiError(105, "作品不存在"));
    }

    private User user(int id) {
        return mData.Users.stream().filter(u -> u.ID == id).findFirst().orElse(null);
    }

    private User userByMobile(String mobile) {
        return mData.Users.stream().filter(u -> u.Mobile.equals(mobile)).findFirst().orElse(null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> userInfo(int id) {
        User u = user(id);
        return map("ID", u.ID, "Nick", u.Nick, "Face", u.Face);
    }

    /** A WorksListBean. */
    private Map<String, Object> work(Work w) {
        return map("ID", w.ID, "Title", w.Title, "Content", w.Content, "Type", w.Type, "Intime", w.Intime,
                "LikeCount", w.LikeCount, "View", w.View,
                "CommentCount", mData.Comments.stream().filter(c -> c.WorksID == w.ID).count(),
                "ShareCount", w.ShareCount, "Author", userInfo(w.AuthorID), "Video", w.Video, "Pictures", w.Pictures);
    }

    /** A CommentBean. */
    private Map<String, Object> comment(Comment c) {
        return map("ID", c.ID, "Content", c.Content, "Author", userInfo(c.AuthorID), "Intime", c.Intime);
    }
}
