/*
 * Starts a loopback HTTP server for each test and drives HttpUtils, ScoreController and
 * HttpConWrapper against it. The server writes each request it receives as one line into
 * `requests`. It answers with whatever `answerCode` and `answerBody` hold at that moment. The
 * client callbacks write their outcomes into `answers`. The two blocking queues pass data from the
 * server and OkHttp threads to the test thread, and every read waits at most five seconds.
 * GlobalConstants.token and backendUrl are set before each test, so relative paths resolve under
 * "/api" and every request is expected to carry "tk".
 */
package com.alritec.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.R;
import com.alritec.commonlib.view.score.ScoreController;
import com.sun.net.httpserver.HttpServer;
import com.zxy.studentapp.business.media.uploader.HttpConWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Response;

/** HttpUtils, ScoreController and HttpConWrapper against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    /** Each request the server saw: "METHOD path Authorization body". */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(20);
    /**
     * Callback outcomes such as "200 {}", "failed", "true 4" or "avg 3". Capacity is 20, and add
     * throws IllegalStateException when the queue is full, so a test must not leave more than 20
     * unread entries.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(20);
    private HttpServer server;
    private String base;
    private Context context;
    /**
     * The handler reads this on every request, so a change affects only requests made after it;
     * the default answer is an empty JSON object with status 200.
     */
    private String answerBody = "{}";
    private int answerCode = 200;

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read fully even for GET, where it is empty. That is why expected lines
            // such as "GET /api/list?x=1 tk " end with a space.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing Authorization header makes getFirst return null, which string
            // concatenation prints as "null".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
            byte[] out = answerBody.getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the byte count, for example 2 for "{}", or the client
            // would wait for more data.
            exchange.sendResponseHeaders(answerCode, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The real port is known only after binding, because port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These are static globals shared by every test in the process; each test here sets them
        // again rather than relying on an earlier one.
        GlobalConstants.token = "tk";
        GlobalConstants.backendUrl = base + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Turns HttpUtils callbacks into queue entries. A success records the status and the whole
     * body. A failure records only "failed", so its message is never compared. A 401 also arrives
     * through sucCallback, as the test for 401 shows.
     */
    private HttpUtils.HttpCallback collect() {
        return new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                answers.add(response.code() + " " + response.body().string());
            }

            @Override
            public void failedCallback(String msg) {
                answers.add("failed");
            }
        };
    }

    /**
     * Fails with "nothing arrived" after five seconds instead of returning null, so a missing
     * request or callback never hangs the test.
     */
    private String next(BlockingQueue<String> queue) throws InterruptedException {
        String item = queue.poll(5, TimeUnit.SECONDS);
        assertTrue("nothing arrived", item != null);
        return item;
    }

    @Test
    public void everyMethodSendsTheTokenAndRelativeUrlsGoToTheBackend() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("a", "1");
        // The method name's spelling is kept as declared.
        HttpUtils http = HttpUtils.getInsatance(context);
        http.getRequest("list?x=1", collect());
        assertEquals("GET /api/list?x=1 tk ", next(requests));
        assertEquals("200 {}", next(answers));
        // An absolute URL bypasses backendUrl, so the path is "/abs" rather than "/api/abs", but
        // the token is still sent.
        http.simplePostRequest(base + "/abs", form, collect());
        assertEquals("POST /abs tk a=1", next(requests));
        http.putRequest("item/3", form, collect());
        assertEquals("PUT /api/item/3 tk a=1", next(requests));
        // delectRequest sends DELETE with the form as its body, just as PUT and POST do.
        http.delectRequest("item/3", form, collect());
        assertEquals("DELETE /api/item/3 tk a=1", next(requests));

        File file = File.createTempFile("clip", ".txt");
        Files.write(file.toPath(), "DATA".getBytes(StandardCharsets.UTF_8));
        // The "file" entry holds a path. uploadFile sends that file as a part carrying its own
        // file name, and sends the other entries ("a") as plain form parts.
        form.put("file", file.getPath());
        http.uploadFile("up", form, MediaType.parse("text/plain"), collect());
        String upload = next(requests);
        // Only the prefix is compared, because the multipart boundary in the body is not fixed.
        assertTrue(upload.startsWith("POST /api/up tk "));
        assertTrue(upload.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(upload.contains("DATA"));
        assertTrue(upload.contains("name=\"a\""));
    }

    @Test
    public void an401ReachesThePageAndTheCaller() throws Exception {
        // With status 401, HttpUtils still hands the response to the caller. It also broadcasts an
        // intent whose "method" and "data" extras name the page callback and the code, and the
        // test reads the last broadcast sent.
        answerCode = 401;
        HttpUtils.getInsatance(context).getRequest("me", collect());
        assertEquals("401 {}", next(answers));
        List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("nativeHttpFaildCallBack", sent.get(sent.size() - 1).getStringExtra("method"));
        assertEquals("401", sent.get(sent.size() - 1).getStringExtra("data"));
    }

    @Test
    public void withoutNetworkOnlyAToastShows() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes HttpUtils show the check-network toast and send nothing; the 200
        // ms poll proves the server saw no request.
        shadowOf(manager).setActiveNetworkInfo(null);
        HttpUtils.getInsatance(context).getRequest("me", collect());
        assertEquals(context.getString(R.string.please_check_net), ShadowToast.getTextOfLatestToast());
        assertEquals(null, requests.poll(200, TimeUnit.MILLISECONDS));
    }

    private ScoreController score(int type) {
        // Builds the info JSON the controller parses: id 9, businessType 4, and both URLs on the
        // test server. The score listener records "isGet score" and the average listener records
        // "avg n".
        String info = "{\"id\":\"9\",\"type\":" + type + ",\"businessType\":4,\"getScoreUrl\":\"" + base
                + "/score\",\"postScoreUrl\":\"" + base + "/score\"}";
        ScoreController controller = new ScoreController(info, context, (isGet, bean) ->
                answers.add(isGet + " " + bean.getScore()));
        controller.setAvgScoreCallback(avg -> answers.add("avg " + avg));
        return controller;
    }

    @Test
    public void scoreTypeZeroPutsAndTypesOneAndTwoPost() throws Exception {
        // The same body answers both the submit and the query that follows it.
        answerBody = "{\"score\":4,\"avgScore\":3}";
        score(0).postScoreBusiness(4);
        // Sixteen characters cover exactly "PUT /score/9 tk ", leaving out the body.
        assertEquals("PUT /score/9 tk ", next(requests).substring(0, 16));
        // After submitting, the controller queries the same URL with the id appended, and the GET
        // carries no body.
        assertEquals("GET /score/9 tk ", next(requests));
        // the average comes from the submit answer, the score from the query that follows it
        assertEquals(Set.of("avg 3", "true 4"), Set.of(next(answers), next(answers)));

        // Type 2 POSTs to the bare URL and sends the id, score and business type as form fields.
        score(2).postScoreBusiness(5);
        String post = next(requests);
        assertTrue(post.startsWith("POST /score tk "));
        assertTrue(post.contains("businessId=9") && post.contains("score=5") && post.contains("businessType=4"));
        assertEquals(Set.of("avg 3", "true 4"), Set.of(next(answers), next(answers)));
        // The success toast is posted to the main looper, so this loop idles it for up to 100 × 20
        // ms = 2 s until a toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(context.getString(R.string.score_score_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scoreZeroIsRejectedAndOnePostAtATime() throws Exception {
        // A score of 0 is refused before any request is made, and only the choose-a-score toast
        // appears.
        score(1).postScoreBusiness(0);
        assertEquals(context.getString(R.string.score_please_choose_score), ShadowToast.getTextOfLatestToast());
        assertEquals(null, requests.poll(200, TimeUnit.MILLISECONDS));

        ScoreController controller = score(1);
        controller.postScoreBusiness(3);
        // The second call comes while the first is still in flight and is dropped. The server
        // therefore sees exactly one POST and the GET that follows it, then nothing for 300 ms.
        controller.postScoreBusiness(3);
        assertTrue(next(requests).startsWith("POST"));
        assertTrue(next(requests).startsWith("GET"));
        assertEquals(null, requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void httpConWrapperSendsAMultipartUploadWithProgress() throws Exception {
        // The expected result "ok\n" shows that the wrapper returns the body with a line break
        // after the line it read.
        answerBody = "ok";
        File file = File.createTempFile("video", ".mp4");
        Files.write(file.toPath(), new byte[3000]);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", "clip");
        fields.put("file", file.getPath());
        // Each callback packs done and total into one Long as done × 10000 + total. A 3000-byte
        // file reported once as 3000 of 3000 gives 30003000.
        List<Long> progress = new ArrayList<>();
        // The doubled slash in the URL still reaches the server as "/upload", as the prefix check
        // below shows.
        String result = new HttpConWrapper(base + "//upload", fields, "video/mp4")
                .upload((done, total) -> progress.add(done * 10000 + total));

        assertEquals("ok\n", result);
        assertEquals(List.of(3000L * 10000 + 3000), progress);
        String body = next(requests);
        assertTrue(body.startsWith("POST /upload tk "));
        // Checks the exact multipart layout: a 29-dash boundary line, a form-data header and a
        // blank line, then the field value "clip".
        assertTrue(body.contains("\r\n-----------------------------\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nclip"));
        assertTrue(body.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type:video/mp4\r\n\r\n"));
        // The closing boundary line has two more dashes than the separator and ends with CRLF.
        assertTrue(body.endsWith("\r\n-------------------------------\r\n"));

        // a server error is no upload result
        answerCode = 500;
        // A 500 answer makes upload return null, and a null progress listener is accepted.
        assertEquals(null, new HttpConWrapper(base + "/upload", fields, "video/mp4").upload(null));
    }
}
