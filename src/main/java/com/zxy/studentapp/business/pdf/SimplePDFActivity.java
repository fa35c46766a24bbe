/*
 * Shows a PDF from the path extra beneath the title extra: every page is rendered to a bitmap with
 * PDFBox in onCreate and stacked in a vertical scroll. onResume and onPause pass the JSON-quoted
 * path to AndUtilPlugin's resumeToJs and pauseToJs.
 */
package com.zxy.studentapp.business.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.veldetra.utils.AndUtilPlugin;

import org.json.JSONObject;

import java.io.File;

/**
 * PDF阅读: 显示"title"和"path"文件的每一页
 */
public class SimplePDFActivity extends Activity {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(getIntent().getStringExtra("title"));
        pages.addView(title);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);

        // PDFBox's Android resources must be initialised before a document is loaded.
        PDFBoxResourceLoader.init(getApplicationContext());
        // try-with-resources closes the document once all pages are rendered; the bitmaps stay in
        // their ImageViews.
        try (PDDocument document = PDDocument.load(new File(path))) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                // The scale is the screen density, so a 612-point-wide page renders 1224 pixels
                // wide at density 2.0.
                Bitmap page = renderer.renderImage(i, getResources().getDisplayMetrics().density);
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(page);
                pages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            // A load or render failure is logged, and pages rendered before it stay on screen.
            Log.e("SimplePDFActivity", "open " + path + ": " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndUtilPlugin.resumeToJs(JSONObject.quote(path));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndUtilPlugin.pauseToJs(JSONObject.quote(path));
    }
}
