// Stand-in for the app's backend (which can't be had here): what is not an Index.aspx call: the news
// list and articles, the questionnaire and info pages the app opens in a WebView, the APK of the
// update job, the news images and the analytics log URL.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Pages {
    private static final int NEWS_PAGE = 10;
    /** A 1x1 grey PNG for the news pictures. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOoBwAAegB5pM5l6gAAAABJRU5ErkJggg==");
    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("parkrule", "用户注册协议");
        TITLES.put("help", "操作指南");
        TITLES.put("aboutus", "关于我们");
        TITLES.put("MorrowBuyTimeInfo", "次日续时规则");
    }

    private Pages() {
    }

    /** News list (ResParkConsu): pageIndex from 1, count = number of pages. */
    static Reply newsList(Req r) {
        List<Store.News> news = Store.seed.news;
        int page = Math.max(1, (int) r.num("pageIndex", 1));
        List<Object> items = J.list();
        for (int i = (page - 1) * NEWS_PAGE; i < news.size() && i < page * NEWS_PAGE; i++) {
            Store.News n = news.get(i);
            items.add(J.o("ColumnFullName", n.column, "Title", n.title, "ReleaseDate", Store.day(Store.now() - n.daysAgo * Store.DAY),
                    "ArticleContent", n.content, "AppContentUrl", ApiAccount.WWW + "/news/" + (i + 1) + ".html",
                    "TopImgUrl", ApiAccount.WWW + "/img/news" + (i + 1) + ".png"));
        }
        return Reply.ok(J.o("count", (news.size() + NEWS_PAGE - 1) / NEWS_PAGE, "items", items));
    }

    static void serve(HttpExchange ex, Req r) throws IOException {
        String path = r.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/download/") && name.endsWith(".apk")) {
            StandInServer.send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.startsWith("/img/")) {
            StandInServer.send(ex, 200, "image/png", PNG);
        } else if (path.equals("/applog")) {
            StandInServer.send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/news/")) {
            int i = parse(name.replace(".html", "")) - 1;
            synchronized (Store.class) {
                if (i < 0 || i >= Store.seed.news.size()) {
                    notFound(ex);
                    return;
                }
                Store.News n = Store.seed.news.get(i);
                html(ex, n.title, "<p>" + Store.day(Store.now() - n.daysAgo * Store.DAY) + " " + n.column + "</p><p>" + n.content + "</p>");
            }
        } else if (path.equals("/Home/QuestionnairePage")) {
            html(ex, "问卷调查", "<form method='get' action='/Home/QuestionnairePage'>"
                    + "<input type='hidden' name='parkuserid' value='" + esc(r.p("parkuserid")) + "'>"
                    + "<p>1. 您对路内停车缴费是否满意？</p><p><label><input type='radio' name='q1' value='1'>满意</label>"
                    + "<label><input type='radio' name='q1' value='2'>一般</label><label><input type='radio' name='q1' value='3'>不满意</label></p>"
                    + "<p>2. 您的建议：</p><p><textarea name='q2'></textarea></p><p><button type='submit'>提交</button></p></form>"
                    + (r.has("q1") ? "<p>感谢您的参与！</p>" : ""));
        } else if (path.equals("/Pay/Boc")) {
            html(ex, "中国银行充值", "<p>充值单号：" + esc(r.p("rechargeno")) + "</p><p>金额：" + esc(r.p("amount")) + "元</p><p>支付未完成</p>");
        } else if (name.endsWith(".html")) {
            String key = name.replace(".html", "");
            String title = TITLES.containsKey(key) ? TITLES.get(key) : key;
            html(ex, title, "<p>" + title + "</p><p>本页面由停车服务平台提供。</p>");
        } else {
            notFound(ex);
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        StandInServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A small zip shaped like an APK of the newer version. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package='com.lanlatro.roadparking.tianjin' android:versionCode='" + Store.seed.version.code
                    + "' android:versionName='" + Store.seed.version.name + "'/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{'d', 'e', 'x', '\n', '0', '3', '5', 0});
            zip.closeEntry();
        }
        return bo.toByteArray();
    }
}
