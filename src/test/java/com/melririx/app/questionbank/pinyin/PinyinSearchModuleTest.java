package com.melririx.app.questionbank.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/** RNPinyinSearchModule's index jobs, called by name as JavaScript does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSearchModuleTest {

    private StandInServer server;
    private ReactInstanceManager manager;
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        // a user of its own per test: the index is a singleton per user over this test's files dir
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** initData downloads the stand-in server's paper into the empty index. */
    @Test
    public void initDataFillsTheIndex() throws Exception {
        ReadableMap result = (ReadableMap) call("initData", "paper-bio");

        assertTrue(result.getBoolean("isSuccess"));
        assertTrue(result.getBoolean("isNew"));
        assertEquals(5, result.getInt("total"));
        assertEquals("paper-bio", result.getString("id"));
        assertEquals("2026-12-01 08:00:00", result.getString("time"));
        assertEquals(5, LuceneQuestionIndex.getInstance(RuntimeEnvironment.getApplication()).countByPaperId("paper-bio"));
    }

    /** mixSearch finds the paper's questions by keyword and by pinyin letters, highlighted. */
    @Test
    public void mixSearchFindsByKeywordAndByPinyin() throws Exception {
        call("initData", "paper-bio");
        call("initData", "paper-geo");

        ReadableArray byKeyword = mixSearch("细胞", "paper-bio");
        assertEquals(1, byKeyword.size());
        assertEquals("下列关于<em>细胞</em>的说法正确的是（）", byKeyword.getMap(0).getString("question"));
        assertEquals("b1", byKeyword.getMap(0).getString("tid"));
        assertEquals("paper-bio 名", byKeyword.getMap(0).getString("paperName"));

        ReadableArray byPinyin = mixSearch("zhongguo", "paper-bio");
        List<String> questions = questions(byPinyin);
        assertEquals(2, questions.size());
        assertTrue(questions.contains("简述<em>中国</em>古代四大发明。"));
        assertTrue(questions.contains("下列属于<em>中国</em>传统节日的是（）"));
    }

    /** After a user switch, mixSearch searches the current user's papers only, and the first user's again on return. */
    @Test
    public void mixSearchFollowsTheUserSwitch() throws Exception {
        String userA = UUID.randomUUID().toString();
        String userB = UUID.randomUUID().toString();
        logIn(userA);
        call("initData", "paper-bio");
        assertEquals(1, mixSearch("细胞", "paper-bio").size());

        logIn(userB);
        assertEquals(0, mixSearch("细胞", "paper-bio").size());
        call("initData", "paper-geo");
        assertEquals(1, mixSearch("首都", "paper-geo").size());

        logIn(userA);
        assertEquals(1, mixSearch("细胞", "paper-bio").size());
        assertEquals(0, mixSearch("首都", "paper-geo").size());
    }

    /** loadData downloads the paper again and tells JavaScript to drop its search config. */
    @Test
    public void loadDataReplacesThePaper() throws Exception {
        call("initData", "paper-bio");

        ReadableMap result = (ReadableMap) call("loadData", "paper-bio");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.getBoolean("isNew"));
        assertEquals(1, mixSearch("细胞", "paper-bio").size());
        assertEquals("FN_EVENT_NATIVE_TO_RN", events.get(0)[0]);
        assertEquals("fnDeleteSearchConfig", ((ReadableMap) events.get(0)[1]).getString("name"));
        assertEquals("paper-bio", ((ReadableMap) events.get(0)[1]).getString("paperId"));
    }

    /** deletePaper removes the paper's questions from the index. */
    @Test
    public void deletePaperRemovesItsQuestions() throws Exception {
        call("initData", "paper-bio");

        assertEquals("", call("deletePaper", "paper-bio"));

        assertEquals(0, mixSearch("细胞", "paper-bio").size());
    }

    // ---- the rules the jobs rest on

    /** An empty keyword, or no paper, resolves an empty list without a search. */
    @Test
    public void emptyKeywordOrNoPaperGivesNothing() throws Exception {
        call("initData", "paper-bio");

        assertEquals(0, mixSearch("", "paper-bio").size());
        WritableMap noPapers = Arguments.createMap();
        noPapers.putString("keyword", "细胞");
        noPapers.putString("type", "wz");
        assertEquals(0, ((ReadableArray) call("mixSearch", noPapers)).size());
    }

    /** A paper already in the index is downloaded again only when the server's copy changed. */
    @Test
    public void initDataSkipsAnUnchangedPaperAndReportsAnUnknownOne() throws Exception {
        call("initData", "paper-bio");

        ReadableMap again = (ReadableMap) call("initData", "paper-bio");
        assertTrue(again.getBoolean("isSuccess"));
        assertFalse(again.getBoolean("isNew"));
        assertEquals(1, mixSearch("细胞", "paper-bio").size());

        ReadableMap unknown = (ReadableMap) call("initData", "no-such-paper");
        assertFalse(unknown.getBoolean("isSuccess"));
        assertEquals("题库不存在", unknown.getString("errMsg"));
    }

    /** A pinyin match at the end of a question closes its tag after the last character. */
    @Test
    public void pinyinMatchAtTheEndIsHighlighted() throws Exception {
        call("initData", "paper-bio");

        ReadableArray hits = mixSearch("FAMING", "paper-bio");

        assertEquals(1, hits.size());
        assertEquals("简述中国古代四大<em>发明</em>。", hits.getMap(0).getString("question"));
    }

    /** A new searchVersion from JavaScript opens its own index, which the paper is downloaded into. */
    @Test
    public void newSearchVersionOpensItsOwnIndex() throws Exception {
        call("initData", "paper-bio");

        PreferenceStore.getInstance("UserInfo").putString("searchVersion", "2");
        ReadableMap result = (ReadableMap) call("initData", "paper-bio");

        assertTrue(result.getBoolean("isNew"));
        String userId = PreferenceStore.getInstance("UserInfo").getString("userId", "");
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "lcstore/" + userId + "_2").isDirectory());
        assertEquals(1, mixSearch("细胞", "paper-bio").size());
    }

    /**
     * The ranked keyword search orders hits by the share of their text that is highlighted, drops
     * those under 0.1, and still finds the question from OCR text with a leading number.
     */
    @Test
    public void rankedSearchOrdersByHighlightedShare() throws Exception {
        call("initData", "paper-bio");
        call("initData", "paper-geo");
        List<PaperItem> papers = Arrays.asList(new PaperItem("paper-bio", "生物"), new PaperItem("paper-geo", "地理"));
        List<String> tids = new ArrayList<>();

        LuceneQuestionIndex.getInstance(RuntimeEnvironment.getApplication()).searchRanked(papers, "1.中国的首都是（ ）", 10,
                list -> list.forEach(q -> tids.add(q.getTid())));

        // g1 all highlighted, g2 4/10, b5 4/12, b4 2/10; g3 (3/31) is a hit but dropped
        assertEquals(Arrays.asList("g1", "g2", "b5", "b4"), tids);
    }

    /** Letters with no pinyin hit fall back to the keyword search in mixSearch, not in the pinyin-only search. */
    @Test
    public void lettersFallBackToKeywordsOnlyInMixSearch() throws Exception {
        call("initData", "paper-bio");
        List<QuestionItem> pinyinOnly = new ArrayList<>();

        LuceneQuestionIndex.getInstance(RuntimeEnvironment.getApplication()).searchPinyinWithLog(
                Arrays.asList(new PaperItem("paper-bio", "生物")), "ATP", 10, pinyinOnly::addAll);

        assertEquals(0, pinyinOnly.size());
        ReadableArray mixed = mixSearch("atp", "paper-bio");
        assertEquals(1, mixed.size());
        assertEquals("b1", mixed.getMap(0).getString("tid"));
    }

    private ReadableArray mixSearch(String keyword, String paperId) throws Exception {
        WritableMap paper = Arguments.createMap();
        paper.putString("paperId", paperId);
        paper.putString("paperName", paperId + " 名");
        WritableArray papers = Arguments.createArray();
        papers.pushMap(paper);
        WritableMap params = Arguments.createMap();
        params.putString("keyword", keyword);
        params.putString("type", "wz");
        params.putArray("paperIds", papers);
        return (ReadableArray) call("mixSearch", params);
    }

    private void logIn(String userId) {
        WritableMap info = Arguments.createMap();
        info.putInt("vipState", 0);
        info.putString("userId", userId);
        info.putString("sstVersion", "1");
        info.putString("searchVersion", "");
        manager.call("RNQuestionBankSearchModule", "sendUserInfoToNative", info);
    }

    private static List<String> questions(ReadableArray hits) {
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < hits.size(); i++) {
            questions.add(hits.getMap(i).getString("question"));
        }
        return questions;
    }

    /** Calls the module's method with a promise and waits for it to settle. */
    private Object call(String method, Object arg) throws Exception {
        CountDownLatch settled = new CountDownLatch(1);
        Object[] value = new Object[1];
        manager.call("RNPinyinSearchModule", method, arg, new Promise() {
            @Override
            public void resolve(Object v) {
                value[0] = v;
                settled.countDown();
            }

            @Override
            public void reject(String code, String message) {
                value[0] = new AssertionError(code + ": " + message);
                settled.countDown();
            }
        });
        assertTrue(method + " settled", settled.await(60, TimeUnit.SECONDS));
        if (value[0] instanceof AssertionError) throw (AssertionError) value[0];
        return value[0];
    }
}
