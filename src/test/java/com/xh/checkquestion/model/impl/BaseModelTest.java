/*
 * Drives BaseModel's book, catalog, proof-log and question-detail requests, plus the upload and
 * download proxies, against a stub server, checking the parsed results and error reporting. Each
 * call stores its success payload, or a "code: message" string, in an AtomicReference. await then
 * pumps the paused main looper until that reference is set, so callbacks run on the test thread.
 * Tests that change server state undo it in finally, because the server keeps its state for the
 * whole run.
 */
package com.xh.checkquestion.model.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xh.checkquestion.adapter.SparseArrayTypeAdapter;
import com.xh.checkquestion.bean.CoachResponse;
import com.xh.checkquestion.bean.ProofCoachCatalogsBean;
import com.xh.checkquestion.bean.ZipUploadFilesRes;
import com.xh.checkquestion.green.QDetail;
import com.xh.checkquestion.http.HttpUrl;
import com.xh.common.base.XHApplication;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.xhcore.common.http.XHRequestCallBack.HttpCallBack;
import com.xh.xhcore.common.http.XHRequestCallBack.XHDownloadCallBack;
import com.xh.xhcore.common.http.XHRequestCallBack.XHUploadCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * BaseModel and the file proxies, called as the presenters call them, against the stub server Maven
 * starts beside the tests (xh.server). Answers come on the paused main looper: each wait idles it.
 * A callback's T is read from its anonymous class, so each call spells its own callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {
    private final BaseModel model = new BaseModel();

    /** Idles the main looper until a callback has set the answer (its payload, or "code: message"). */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Polls for up to 10 seconds: idling the main looper delivers queued callbacks, and the 5
        // ms sleep gives network threads time between polls.
        for (long end = System.currentTimeMillis() + 10_000; answer.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A null answer after the deadline means no callback ran; it is reported here rather than
        // failing later on a null.
        assertNotNull("no callback within 10 s", answer.get());
        return answer.get();
    }

    /**
     * Formats a book-list page as "total/pages [ids]"; if the call failed, its string answer makes
     * the cast to CoachResponse throw.
     */
    private String books(String userId, int page, String bookName) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        model.getCoachBooks(userId, page, bookName, new HttpCallBack<CoachResponse>() {
            @Override public void success(CoachResponse r) { answer.set(r); }
            @Override public void failed(int code, String msg) { answer.set(code + ": " + msg); }
        });
        CoachResponse r = (CoachResponse) await(answer);
        List<String> ids = new ArrayList<>();
        for (CoachResponse.CoachBean b : r.getCoachBeanList()) ids.add(b.getBookId());
        return r.getTotalCount() + "/" + r.getTotalPage() + " " + ids;
    }

    @Test
    public void pagesAndFiltersTheBookList() throws Exception {
        // Shrinks the page size to 3 through reflection so that four books span two pages; finally
        // restores 20 for the other tests.
        Field size = HttpUrl.class.getDeclaredField("PAGE_SIZE"); // 20 in the app, which has 4 books
        size.setAccessible(true);
        size.set(null, 3);
        try {
            // Four books at three per page: ceil(4/3) = 2 pages, with page 1 holding 101 to 103
            // and page 2 holding 104.
            assertEquals("4/2 [101, 102, 103]", books("20001", 1, ""));
            assertEquals("4/2 [104]", books("20001", 2, ""));
            // The name filter and user 20002 each narrow the list to two books on one page.
            assertEquals("2/1 [101, 104]", books("20001", 1, "数学"));
            assertEquals("2/1 [101, 104]", books("20002", 1, ""));
        } finally {
            size.set(null, 20);
        }
    }

    @Test
    public void catalogsArriveFlatWithNoSpotCheckCount() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        model.getBookCatalogs("20001", "101", new HttpCallBack<List<ProofCoachCatalogsBean>>() {
            @Override public void success(List<ProofCoachCatalogsBean> r) { answer.set(r); }
            @Override public void failed(int code, String msg) { answer.set(code + ": " + msg); }
        });
        // Writes "parent>id:waiting/total" followed by the count for each entry; the parent ids
        // show the tree arrives as a flat list.
        StringBuilder tree = new StringBuilder();
        for (Object o : (List<?>) await(answer)) {
            ProofCoachCatalogsBean b = (ProofCoachCatalogsBean) o;
            tree.append(b.getParentCatalogId()).append('>').append(b.getCatalogId()).append(':')
                    .append(b.getUserWaitProofCount()).append('/').append(b.getTotalCount()).append(b.getCount()).append(' ');
        }
        // Every count is -1; 1011's waiting 4 and total 5 equal its children's 2+2 and 3+2, and
        // 1012 matches its single child.
        assertEquals("0>1011:4/5-1 1011>10111:2/3-1 1011>10112:2/2-1 0>1012:0/1-1 1012>10121:0/1-1 ", tree.toString());
    }

    private String waitCount(String catalogId) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        model.getCatalogWaitCount("20001", catalogId, new HttpCallBack<String>() {
            @Override public void success(String r) { answer.set(r); }
            // Appends getBusinessErrorMsg so the error test can compare it with msg.
            @Override public void failed(int code, String msg) { answer.set(code + ": " + msg + " / " + getBusinessErrorMsg()); }
        });
        return await(answer);
    }

    @Test
    public void aProofLogChangesTheWaitingCount() throws Exception {
        assertEquals("{\"count\":2}", waitCount("10111"));
        AtomicReference<String> submitted = new AtomicReference<>();
        model.submitProofResult("101", "10111", "5001", "20001", 1, "", "1", new HttpCallBack<String>() {
            @Override public void success(String r) { submitted.set(r); }
            @Override public void failed(int code, String msg) { submitted.set(code + ": " + msg); }
        });
        try {
            // 20002 proofed 5001 first, so the server answers resultType 2 (not counted as work)
            assertEquals(2, new JsonParser().parse(await(submitted)).getAsJsonObject().get("resultType").getAsInt());
            // Even a result not counted as work lowers 10111's waiting count from 2 to 1.
            assertEquals("{\"count\":1}", waitCount("10111"));
        } finally { // the server keeps its state for the whole run
            // Deleting the log restores the server state even if an assertion above failed; the
            // final check confirms the count is back to 2.
            AtomicReference<Object> deleted = new AtomicReference<>();
            model.deleteProofResult("5001", "20001", new HttpCallBack<Object>() {
                @Override public void success(Object r) { deleted.set(r); }
                @Override public void failed(int code, String msg) { deleted.set(code + ": " + msg); }
            });
            await(deleted);
        }
        assertEquals("{\"count\":2}", waitCount("10111"));
    }

    @Test
    public void anErrorStatusReachesFailedWithItsMessage() throws Exception {
        // A 404 from the server reaches failed, with the body's message as both msg and the
        // business error message.
        assertEquals("404: unknown catalog 99999 / unknown catalog 99999", waitCount("99999"));
    }

    @Test
    public void uploadedBytesDownloadTheSame() throws Exception {
        // Writes known bytes to a local file named 5002, uploads it, then downloads the returned
        // URL and compares the result byte for byte.
        File cache = XHApplication.getXHApplication().getCacheDir(), local = new File(cache, "5002");
        byte[] bytes = "{\"strokes\":[[1,2],[3,4]]}".getBytes(StandardCharsets.UTF_8);
        Files.write(local.toPath(), bytes);
        AtomicReference<String> uploaded = new AtomicReference<>();
        // setExchangeToMainThread(true) posts the callback to the main looper, which await idles.
        XHUploadProxy.createOkHttp().setUrl(HttpUrl.INSTANCE.getZIP_UPLOAD()).setLocalPaths(new String[]{local.getPath()})
                .setRequestJsonParams("{\"timeout\":30000}").setExchangeToMainThread(true)
                .setCallback(new XHUploadCallBack() {
                    @Override public void success(int id, String json) { uploaded.set(json); }
                    @Override public void failed(int code, String msg) { uploaded.set(code + ": " + msg); }
                }).request();
        // The upload answers with a JSON list holding one entry per local path, with its url and
        // md5.
        List<ZipUploadFilesRes> files = new Gson().fromJson(await(uploaded), new TypeToken<List<ZipUploadFilesRes>>() {
        }.getType());
        assertEquals(1, files.size());

        File folder = new File(cache, "topics");
        AtomicReference<String> saved = new AtomicReference<>();
        XHDownloadProxy.createOkHttp().setBatchDownloadUrl(HttpUrl.INSTANCE.getBATCH_DOWNLOAD()).setSavePath(folder.getPath())
                .setUrls(new String[]{files.get(0).getUrl()}).setRequestJsonParams(null).setExchangeToMainThread(true)
                .setCallback(new XHDownloadCallBack() {
                    @Override public void success(String savePath) { saved.set(savePath); }
                    @Override public void failed(int code, String msg) { saved.set(code + ": " + msg); }
                }).request();
        assertEquals(folder.getPath(), await(saved));
        // The download proxy saves the file in the folder under its md5, so that name locates it.
        assertArrayEquals(bytes, Files.readAllBytes(new File(folder, files.get(0).getMd5()).toPath()));
    }

    @Test
    public void studentAnswersReadAsSparseArrayAndBack() throws Exception {
        // Sets the current user to 20001 before the request, which takes no user parameter.
        XHApplication.getXHApplication().userId = "20001";
        AtomicReference<Object> details = new AtomicReference<>();
        model.queryQuestionDetail(new HttpCallBack<List<QDetail>>() {
            @Override public void success(List<QDetail> r) { details.set(r); }
            @Override public void failed(int code, String msg) { details.set(code + ": " + msg); }
        });
        @SuppressWarnings("unchecked") List<QDetail> list = (List<QDetail>) await(details);
        Type type = new TypeToken<SparseArray<QTResultEntity>>() {
        }.getType();
        // Registers SparseArrayTypeAdapter for exactly this SparseArray type, so Gson maps the
        // server's string-keyed object to integer keys.
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new SparseArrayTypeAdapter<>(QTResultEntity.class)).create();
        SparseArray<QTResultEntity> answers = gson.fromJson(list.get(1).getAnswer(), type); // the server's {"0":..,"1":..}
        // Serializing with JsonUtil and parsing again checks that the round trip keeps both
        // entries and their fields.
        SparseArray<QTResultEntity> again = gson.fromJson(JsonUtil.toJsonString(answers), type);
        assertEquals(2, again.size());
        // Entry 0's reply "-3" and proofread result 2 come from the second detail row's answer.
        assertEquals("-3", again.get(0).getStuReply());
        assertEquals(2, again.get(0).getProofreadResult());
    }
}
