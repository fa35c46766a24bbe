/*
 * Opens an EPUB named by the path extra: it unzips the archive into the app cache, reads
 * META-INF/container.xml to find the package document, and walks that document's manifest and
 * spine to get the chapter files in reading order. The screen is built in code as a title, a
 * horizontally scrolling row of numbered chapter links and a WebView that starts on the first
 * chapter. After every page load the WebView runs JsText.jsMainMask with the saved watermark text,
 * and onResume and onPause send the quoted path to AndUtilPlugin.
 */
package com.zxy.studentapp.business.epub.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.utils.AndUtilPlugin;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.epub.util.JsText;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * EPUB阅读: 解压"path"指向的文档,按书脊(spine)顺序列出章节并显示,页面加载后以页面设置的水印文字执行JsText.jsMainMask
 */
public class EpubMainActivity extends Activity {
    private WebView webView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path").replace("file://", "");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout chapters = new LinearLayout(this);
        HorizontalScrollView chapterBar = new HorizontalScrollView(this);
        chapterBar.addView(chapters);
        root.addView(chapterBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Skipped while jsMainMask is empty; otherwise it runs after every chapter load,
                // with the text JSON-quoted into a string literal, e.g. text ab yields the script
                // followed by ("ab").
                if (!TextUtils.isEmpty(JsText.jsMainMask)) {
                    view.loadUrl(JsText.jsMainMask + "(" + JSONObject.quote(new WaterMaskCacheDao().getText()) + ")");
                }
            }
        });
        // Height 0 with weight 1 gives the WebView all the space left below the title and chapter
        // bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        try {
            // Extracts into cache/epub/ followed by the file name, so reopening the same book
            // writes into the same folder.
            File book = unzip(new File(path), new File(getCacheDir(), "epub/" + new File(path).getName()));
            // One-element array used as an out parameter so readingOrder can return the title with
            // the list; it stays null when the package has no title element.
            String[] titleHolder = new String[1];
            List<File> order = readingOrder(book, titleHolder);
            title.setText(titleHolder[0]);
            for (int i = 0; i < order.size(); i++) {
                File chapter = order.get(i);
                TextView item = new TextView(this);
                item.setText(String.valueOf(i + 1));
                item.setTextColor(Color.BLUE);
                item.setPadding(24, 12, 24, 12);
                // Each link captures its own chapter file, so tapping link n loads the nth spine
                // entry.
                item.setOnClickListener(v -> webView.loadUrl("file://" + chapter.getPath()));
                chapters.addView(item);
            }
            // A spine with no resolvable items leaves the WebView blank instead of failing.
            if (!order.isEmpty()) {
                webView.loadUrl("file://" + order.get(0).getPath());
            }
        } catch (Exception e) {
            // Any failure in unzipping or parsing is logged and the title falls back to the file
            // name, e.g. book.epub.
            Log.e("EpubMainActivity", "open " + path + ": " + e);
            title.setText(new File(path).getName());
        }
    }

    /**
     * Copies every file entry of the archive under dir, creating parent folders as needed,
     * overwrites files already there, and returns dir.
     */
    private static File unzip(File epub, File dir) throws Exception {
        try (ZipFile zip = new ZipFile(epub)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Entries whose canonical path does not lie under dir, such as a name starting
                // with ../, are skipped, and so are directory entries, because folders are made
                // from each file's parent.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || entry.isDirectory()) {
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return dir;
    }

    /**
     * 解压后的EPUB的章节文件,按书脊顺序;title[0]为书名
     */
    public static List<File> readingOrder(File book, String[] title) throws Exception {
        // The first rootfile element names the package document relative to the book root, e.g.
        // OEBPS/content.opf.
        String opf = attribute(new File(book, "META-INF/container.xml"), "rootfile", "full-path");
        File opfFile = new File(book, opf);
        Map<String, String> hrefs = new HashMap<>();
        List<File> order = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces processed, getName returns local names, so dc:title matches title
        // whatever prefix the file uses.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        try (InputStream in = new FileInputStream(opfFile)) {
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Each itemref's idref is looked up among item tags seen earlier, which relies on
                // the manifest coming before the spine; an idref with no matching item is skipped.
                // Hrefs resolve against the package document's folder, e.g. ch1.xhtml in
                // OEBPS/content.opf gives OEBPS/ch1.xhtml.
                switch (parser.getName()) {
                    case "title":
                        // Every title tag overwrites title[0], so the last one in the document
                        // wins.
                        title[0] = parser.nextText();
                        break;
                    case "item":
                        hrefs.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                        break;
                    case "itemref":
                        String href = hrefs.get(parser.getAttributeValue(null, "idref"));
                        if (href != null) {
                            order.add(new File(opfFile.getParentFile(), href));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return order;
    }

    /**
     * Returns the named attribute of the first element called tag; reaching the end without one
     * throws, which onCreate catches and logs.
     */
    private static String attribute(File xml, String tag, String name) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        try (InputStream in = new FileInputStream(xml)) {
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    return parser.getAttributeValue(null, name);
                }
            }
        }
        throw new IllegalArgumentException("no " + tag + " in " + xml);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The JSON-quoted path reaches the page as a string literal; onPause sends the same value
        // through pauseToJs each time the screen leaves the foreground.
        AndUtilPlugin.resumeToJs(JSONObject.quote(path));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndUtilPlugin.pauseToJs(JSONObject.quote(path));
    }
}
