/*
 * Keeps one on-disk Lucene index of questions per user and search version, and answers searches
 * over it that are limited to a given set of papers. getInstance hands out a shared instance and
 * rebuilds it when the stored userId or searchVersion changes. The constructor opens or creates
 * the index and a reader. addQuestions and deleteByPaperId commit changes under the write lock and
 * then swap in a fresh reader. The search methods run under the read lock: each queries by paperId
 * plus keyword bigrams or a pinyin wildcard, rebuilds QuestionItems from stored fields and Gson
 * JSON, marks matches with em tags, and hands the list to a callback. Failures go to Sentry.
 */
package com.melririx.app.lcstore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.AnswerItem;
import com.melririx.app.questionbank.model.IQuestionCallback;
import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.QuestionItem;

import java.nio.file.Path;
import java.nio.file.Paths;

import app.util.AppConfig;

import app.util.PreferenceStore;

import app.util.StringUtils2;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TotalHitCountCollector;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * 本地题目检索引擎 (基于 Apache Lucene + CJKAnalyzer)
 *
 * <p>该类管理用户私有的题目索引，支持关键词搜索和拼音搜索。
 * 索引文件存储在应用私有目录下，按用户ID和搜索版本隔离。</p>
 *
 * <h3>索引字段说明:</h3>
 * <ul>
 *   <li>question - 题目原文 (存储+索引)</li>
 *   <li>questionSearch - 题目搜索文本 (仅索引)</li>
 *   <li>questionSearchOption - 选项搜索文本 (仅索引)</li>
 *   <li>pinyinKeyword/pinyinSearch - 拼音相关 (用于拼音搜索)</li>
 *   <li>tid - 题目ID</li>
 *   <li>paperId - 所属试卷ID</li>
 *   <li>answers - 答案JSON</li>
 *   <li>solution - 解析文本</li>
 *   <li>type - 题目类型</li>
 *   <li>options - 选项列表JSON</li>
 * </ul>
 *
 * <h3>搜索策略:</h3>
 * <pre>
 * 关键词搜索: paperId(任一) AND questionSearchOption(任一分词)
 * 拼音搜索: paperId(任一) AND WildcardQuery(pinyinSearch)
 * 排序: 综合 em score (高亮匹配度) 和 ls score (Lucene 相关分) 降序排序
 * </pre>
 *
 * @see CJKAnalyzer
 */
public class LuceneQuestionIndex {
    /**
     * Opened in the constructor from indexPath. close sets it to null, and writers are created on
     * it.
     */
    private Directory directory;
    private CJKAnalyzer analyzer;
    /**
     * Holds one point-in-time view of the index. Searches see nothing newer until reopenReader
     * replaces it under the write lock, so it must only be read while a lock is held.
     */
    private DirectoryReader reader;
    /**
     * Rebuilt each time reader is swapped. countByPaperId and findFirstByPaperId build their own
     * searcher from reader instead of using this one.
     */
    private IndexSearcher searcher;
    /**
     * The write lock covers IndexWriter use and reader swaps. The read lock is taken in search,
     * searchRanked, searchPinyinWithLog, countByPaperId and findFirstByPaperId.
     */
    private ReentrantReadWriteLock lock;
    private Context context;
    /**
     * volatile so that a thread reading the field sees a fully built instance. Assignment happens
     * only inside the synchronized getInstance.
     */
    private static volatile LuceneQuestionIndex instance; // 单例引用

    /**
     * openIndexPath rewrites a null or empty value here to "", and hasIndex later builds the same
     * directory name from it.
     */
    private String userId; // 存储当前 userId
    private String searchVersion; // 搜索版本号，变更时索引路径随之改变
    
    /**
     * Relative to context.getFilesDir(). openIndexPath and hasIndex both join it with userId + "_"
     * + searchVersion.
     */
    private final String basePath = "lcstore/"; // 索引基础目录
    /**
     * Lucene names each commit point segments_N, so a file with this prefix shows that at least
     * one commit exists in the directory.
     */
    private final String segmentsPrefix = "segments"; // segments文件前缀
    /**
     * Absolute form of filesDir/lcstore/{userId}_{searchVersion}, built once per instance. A
     * changed version means a new instance, not a change to this field.
     */
    private Path indexPath; // 当前用户的索引路径

    /**
     * Any exception is only printed, so a failed open leaves directory, reader or searcher null.
     * Later calls then fail inside their own try blocks.
     */
    private LuceneQuestionIndex(Context context, String userId) {
        try{
            this.context = context;
            this.userId = userId;
            lock = new ReentrantReadWriteLock();
            analyzer = new CJKAnalyzer();
            // searchVersion is part of the directory name. getInstance rebuilds the instance when
            // the userId or the searchVersion changes.
            searchVersion = PreferenceStore.getInstance("UserInfo")
                    .getString("searchVersion", "");
            indexPath = openIndexPath();
            directory = FSDirectory.open(indexPath);
            // DirectoryReader.open needs an existing commit. Opening and closing an empty writer
            // on a new directory writes an empty commit, so the reader below can open.
            if(!DirectoryReader.indexExists(directory)){
                new IndexWriter(directory,new IndexWriterConfig(analyzer)).close();
            }
            // This is the first reader. After it, only reopenReader (on writes) and close (which
            // sets it to null) replace it.
            reader = DirectoryReader.open(directory);
            searcher = new IndexSearcher(reader);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 获取当前用户ID */
    public String getUserId() {
        return userId;
    }


    /**
     * 本地题目检索
     * 纯字母输入先按拼音检索，无结果时再按关键词检索
     * 先优化输入词语，不然检索时会有问题
     * @param papers
     * @param input
     * @param size
     * @param listener
     */
    public void search(List<PaperItem> papers, String input, int size, IQuestionCallback listener){
        List<QuestionItem> questions = new ArrayList<>();
        boolean searchByPinyin = false;
        lock.readLock().lock(); // 加读锁
        try{
            // The upper-cased, normalized input is what both query paths and both highlighters
            // receive, and what Sentry records on failure.
            input = input.toUpperCase();
            input = normalizeKeyword(input);
            ScoreDoc[] hits;
            // Only inputs made of ASCII letters try pinyin first; an empty pinyin result falls
            // back to keyword search. For example "ZG" tries the pinyin wildcard *ZG* and then
            // keyword bigrams, while "中国" goes straight to keywords.
            if(isAlphabetic(input)){
                hits = searchByPinyin(papers, input, size);
                if(hits == null || hits.length == 0){
                    searchByPinyin = false;
                    hits = searchByKeyword(papers, input, size);
                }else {
                    searchByPinyin = true;
                }
            }else {
                hits = searchByKeyword(papers, input, size);
            }
            Gson gson = new Gson();
            // Hits keep Lucene's score order; unlike searchRanked, this method does no filtering
            // or re-sorting.
            for (ScoreDoc hit : hits) {
                QuestionItem question = new QuestionItem();
                Document doc = searcher.doc(hit.doc);
                String questionStr = doc.get("question");
                // searchByPinyin is true only when the pinyin query produced the hits. Then the
                // match position comes from the stored pinyin mapping rather than from character
                // comparison.
                if(isAlphabetic(input) && searchByPinyin){
                    //如果是拼音，则需要高亮汉字
                    String pinyinSearch = doc.get("pinyinSearch");
                    String indexStr = doc.get("pinyinIndex");
                    questionStr = highlightPinyin(input, pinyinSearch, indexStr, questionStr);
                }else {
                    questionStr = highlight(questionStr, input);
                }
                String solution = doc.get("solution");
                question.setQuestion(questionStr);
                question.setTid(doc.get("tid"));
                AnswerItem answerItem = gson.fromJson(doc.get("answers"), AnswerItem.class);
                question.setAnswers(answerItem);
                question.setSolution(solution);
                String paperId = doc.get("paperId");
                // A paperId not found among papers yields an empty paperName rather than null.
                PaperItem paper = findPaper(paperId, papers);
                question.setPaperId(paperId);
                question.setPaperName(paper != null && paper.paperName != null ? paper.paperName : "");
                // type was indexed as an IntField with Store.YES. The stored value comes back as
                // its decimal string, so parseInt restores the int.
                question.setType(Integer.parseInt(doc.get("type")));
                Type typeToken = new TypeToken<List<OptionItem>>(){}.getType();
                List<OptionItem> optionList = gson.fromJson(doc.get("options"), typeToken);
                question.setOptions(optionList);
                questions.add(question);
            }
            // questions holds every hit in order. The list is never trimmed, since size already
            // capped the hit count.
            listener.onReceiveData(questions);
        }catch (Exception e){
            final String inputF = input;
            // The tag and extras go on this event alone. The fingerprint groups all search
            // failures into one issue, told apart by the feature tag.
            Sentry.captureException(e, scope -> {
                setPyFileSearchScope(inputF, papers, scope);
            });
            // The listener still gets the items built before the exception, possibly none, so
            // callers always receive exactly one callback.
            listener.onReceiveData(questions);
        }finally {
            lock.readLock().unlock(); // 释放读锁
        }
    }

    /**
     * 判断 str 字符串是否只包含字母
     */
    public static boolean isAlphabetic(String str) {
        if(StringUtils2.isEmpty(str)){
            return false;
        }
        str = str.trim();
        return str.matches("^[a-zA-Z]+$");
    }

    /**
     * 检查字符串是否全无中文字符
     * @param str
     * @return
     */
    public static boolean hasNoChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (isChineseChar(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断一个字符是否为中文字符
     * @param ch
     * @return
     */
    public static boolean isChineseChar(char ch) {
        // Only the range U+4E00 to U+9FA5 inclusive counts. Characters outside it, including CJK
        // punctuation, are treated as non-Chinese.
        return ch >= 0x4E00 && ch <= 0x9FA5;  // Unicode 范围，包含大多数常用中文字符
    }
    /**
     * lucene 检索高亮
     *
     * @param text    Original text to be highlighted
     * @param keyword Keyword to be highlighted
     * @return Highlighted text
     */
    public static String highlight(String text, String keyword) {
        if(StringUtils2.isEmpty(keyword) || StringUtils2.isEmpty(text)){
            return text;
        }
        try{
            char[] preArray = text.toCharArray();
            char[] highlightArray = new char[preArray.length];
            if(!StringUtils2.isEmpty(text)){
                int index = 0;
                // Each position is compared with the same position of text, so index always equals
                // i and every character is copied. Only a U+0000 character leaves a zero slot,
                // which the per-character branch below treats as unmarked.
                for (int i = 0; i < preArray.length; i++) {
                    if (index >= text.length()) {
                        break;  // 已高亮所有需要的字符，退出循环
                    }
                    char letter = preArray[i];
                    char comparisonLetter = text.charAt(index);
                    if (letter == comparisonLetter) {
                        highlightArray[i] = letter;  // 保留字符
                        index++;
                    }
                }
            }
            StringBuffer highlightedText = new StringBuffer();

// 去掉特殊字符
            String cleanedKeyword = keyword.replaceAll("[^a-zA-Z0-9\u4e00-\u9fff\u3040-\u30ff\uac00-\ud7af]", "");
            String cleanedText = text.replaceAll("[^a-zA-Z0-9\u4e00-\u9fff\u3040-\u30ff\uac00-\ud7af]", "");
            // 判断 keyword 是否是英文
            boolean isEnglishKeyword = !StringUtils2.isEmpty(cleanedKeyword) && cleanedKeyword.matches("[a-zA-Z]+") &&
                    text.contains(" ") && cleanedText.matches("[a-zA-Z]+");

            // The word path is taken only when the cleaned keyword and the cleaned text are both
            // pure ASCII letters and the text has a space. Any digit or CJK character sends it to
            // the per-character path.
            if (isEnglishKeyword) {
                // 如果是英文，按空格分割并处理每个单次
                String[] words = text.split(" ");
                if (words.length > 1) {
                    for (int j = 0; j < words.length; j++) {
                        String cleanedWord = words[j].replaceAll("[^a-zA-Z0-9\u4e00-\u9fff\u3040-\u30ff\uac00-\ud7af]", "").toUpperCase();
                        if (!StringUtils2.isEmpty(words[j].trim()) && !StringUtils2.isEmpty(cleanedWord) &&
                                keyword.toUpperCase().contains(cleanedWord)) {
                            // A word is marked when the upper-cased keyword contains its cleaned,
                            // upper-cased form. With keyword "HELLO WORLD", "Hello, big World"
                            // gives "<em>Hello,</em> big <em>World</em> ". A space follows every
                            // word, including the last.
                            highlightedText.append("<em>").append(words[j]).append("</em>").append(" ");
                        } else {
                            highlightedText.append(words[j]).append(" ");
                        }
                    }
                }
            } else {
                // 如果是中文或者日韩文本，按字符处理
                for (int i = 0; i < preArray.length; i++) {
                    char letter = preArray[i];
                    char highlightChar = highlightArray[i];
                    String chinese = String.valueOf(letter);
                    if (highlightChar == 0) {
                        highlightedText.append(chinese);  // 没有高亮的字符直接添加
                    } else {
                        // The test asks whether the character occurs anywhere in the keyword, not
                        // whether it is part of a contiguous run. With keyword "国人", the text
                        // "中国人国" marks both 国 characters and the 人.
                        if (keyword.toUpperCase().contains(chinese.toUpperCase())) {
                            highlightedText.append("<em>").append(chinese).append("</em>");
                        } else {
                            highlightedText.append(chinese);
                        }
                    }
                }
            }


            // Adjacent single-character tags are merged next. For example "中<em>国</em><em>人</em>"
            // becomes "中<em>国人</em>", so matchRatio sees one span.
            text = highlightedText.toString();
            // 合并相邻的高亮标签
            text = text.replace("</em><em>", "");
        }catch (Exception e){
        }
        // On an exception before the assignment above, this is the original text; after it, the
        // partly processed result.
        return text;
    }

    /**
     * 关键字搜索（包括文本和选项）：统一处理关键字搜索逻辑
     */
    private ScoreDoc[] searchByKeyword(List<PaperItem> papers, String input, int size) throws IOException {
        // CJKAnalyzer turns runs of CJK characters into overlapping bigrams, so "中国人" becomes "中国"
        // and "国人". The field name only selects the analysis chain, which is the same for every
        // field here.
        List<String> terms = tokenize(analyzer, "questionSearch", input);
        BooleanQuery.Builder paperBuilder = new BooleanQuery.Builder();
        // A BooleanQuery made only of SHOULD clauses needs at least one of them to match, so hits
        // are limited to the listed papers. An empty papers list yields no hits.
        for (PaperItem paper : papers) {
            paperBuilder.add(new TermQuery(new Term("paperId", paper.paperId)), BooleanClause.Occur.SHOULD);
        }
        // Terms come from analyzing questionSearch text but are matched against
        // questionSearchOption. Any single bigram match qualifies, and more matches raise the
        // Lucene score.
        Query termsQuery = buildTermsQuery(terms, "questionSearchOption");
        BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
        booleanQueryBuilder.add(paperBuilder.build(), BooleanClause.Occur.MUST);
        booleanQueryBuilder.add(termsQuery, BooleanClause.Occur.MUST);
        BooleanQuery booleanQuery = booleanQueryBuilder.build();
        // Returns at most size hits, ordered by descending score.
        TopDocs topDocs = searcher.search(booleanQuery, size);
        return topDocs.scoreDocs;
    }

    /**
     * 拼音搜索：统一处理拼音搜索逻辑
     */
    private ScoreDoc[] searchByPinyin(List<PaperItem> papers, String input, int size) throws IOException {
        // Uses the same paper restriction as searchByKeyword: one matching paperId is required,
        // and an empty list matches nothing.
        BooleanQuery.Builder paperBuilder = new BooleanQuery.Builder();
        for (PaperItem paper : papers) {
            paperBuilder.add(new TermQuery(new Term("paperId", paper.paperId)), BooleanClause.Occur.SHOULD);
        }
        // pinyinSearch is a StringField, so each document's whole pinyin string is one term.
        // Wrapping the input in "*" matches it anywhere inside that string. normalizeKeyword
        // strips any "*" the user typed first.
        Term pinyinTerm = new Term("pinyinSearch", "*" + normalizeKeyword(input) + "*");
        WildcardQuery pinyinQuery = new WildcardQuery(pinyinTerm);
        BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
        booleanQueryBuilder.add(paperBuilder.build(), BooleanClause.Occur.MUST);
        booleanQueryBuilder.add(pinyinQuery, BooleanClause.Occur.MUST);
        BooleanQuery booleanQuery = booleanQueryBuilder.build();
        TopDocs topDocs = searcher.search(booleanQuery, size);
        return topDocs.scoreDocs;
    }
    /**
     * normalize keyword
     * 
     * @param str
     * @return
     */
    private String normalizeKeyword(String str) {
        // Removes everything except ASCII letters, digits, CJK, kana and Hangul. Text with no
        // ASCII letters comes back cleaned, for example "中国（人）" becomes "中国人". If any letter is
        // present, only asterisks, ASCII or full-width parentheses and line breaks are removed, so
        // "a b(c)*" becomes "a bc" and keeps its space.
        if (StringUtils2.isEmpty(str))
            return "";
        // delete characters
        String cleaned = str.replaceAll("[^a-zA-Z0-9\u4e00-\u9fff\u3040-\u30ff\uac00-\ud7af]", "").replace(" ", "");
        // 不含英文字母时直接返回清理后的文本
        if (!cleaned.matches(".*[a-zA-Z]+.*")) {
            return cleaned;
        }
        // 含英文字母时基于原输入去掉 *、括号和换行
        return str.replaceAll("\\*", "").replaceAll("[()（）\\r\\n]+", "");
    }
    /**
     * 优化中文分词
     *
     * @param analyzer 分词器
     * @param fieldName 要分词的字段名称 (questionSearch, questionSearchOption)
     * @param text 要分词的文本
     * @return 分词后的词项列表
     */
    public static List<String> tokenize(Analyzer analyzer, String fieldName, String text) throws IOException {
        // Returns the tokens in stream order and keeps duplicates. An empty or fully filtered text
        // gives an empty list.
        List<String> tokens = new ArrayList<>();
        // 使用 TokenStream 进行分词
        TokenStream tokenStream = analyzer.tokenStream(fieldName, new StringReader(text));
        try {
            CharTermAttribute termAttribute = tokenStream.addAttribute(CharTermAttribute.class);
            // TokenStream requires reset before incrementToken, end after the last token, and
            // close; skipping any of these makes the analyzer throw on its next use.
            tokenStream.reset(); // 必须调用
            while (tokenStream.incrementToken()) {
                tokens.add(termAttribute.toString());  // 获取每一个词项
            }
            tokenStream.end();
        } finally {
            tokenStream.close();  // 确保 TokenStream 被关闭
        }
        return tokens;
    }

    /**
     * 构建组合查询：OR 逻辑（SHOULD），最多取前 1023 个词项
     */
    public static Query buildTermsQuery(List<String> terms, String fieldName) {
        // 创建 BooleanQuery.Builder
        BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();

        // Lucene's default limit is 1024 clauses per BooleanQuery. Staying at 1023 avoids
        // TooManyClauses on very long input, and terms past that are ignored. An empty list builds
        // a query that matches nothing.
        int maxTerms = Math.min(terms.size(), 1023);
        // 遍历每个词项，并为每个词项创建 TermQuery，添加到 BooleanQuery 中
        for (int i = 0; i < maxTerms; i++) {
            String term = terms.get(i);
            booleanQueryBuilder.add(new TermQuery(new Term(fieldName, term)), BooleanClause.Occur.SHOULD);
        }

        // 返回构建好的 Query
        return booleanQueryBuilder.build();
    }

    /**
     * 按拼音匹配位置，通过拼音下标映射高亮原文中对应的字符
     *
     * @param pinyinQuery 输入的拼音
     * @param pinyin 文档的拼音串
     * @param indexes 拼音下标到原文位置的映射（逗号分隔）
     * @param text 原文
     * @return 高亮后的文本
     */
    private String highlightPinyin(String pinyinQuery, String pinyin, String indexes, String text) {
        // indexes holds one comma-separated original-text position per character of pinyin, so a
        // match offset in pinyin can be mapped back to a character. If the input is not found, the
        // text is returned untouched.
        int startIndex = pinyin.indexOf(pinyinQuery);
        if(startIndex != -1){
            // This is the offset of the last pinyin character in the match. It is clamped below
            // when the mapping list is shorter than the pinyin string.
            int endIndex = startIndex + pinyinQuery.length() - 1; // 获取结束位置
            List<Integer> pinyinIndexes = parseIndexList(indexes);
            int startPosition = pinyinIndexes.get(startIndex); // 获取开始位置
            // Example: text "中国人", pinyin "ZHONGGUOREN", indexes "0,0,0,0,0,1,1,1,2,2,2", query
            // "GUO". startIndex is 5 and endIndex is 7, both of which map to position 1.
            int endPosition = pinyinIndexes.get(endIndex > pinyinIndexes.size() - 1 ? pinyinIndexes.size() - 1 : endIndex); // 获取结束位置

            StringBuilder sb = new StringBuilder(text);
            sb.insert(startPosition, "<em>");
            // Inserting "<em>" shifted the text by 4, and +1 moves past the last matched
            // character. In the example, "中<em>国人" gets "</em>" at 6, giving "中<em>国</em>人".
            sb.insert(endPosition + 5, "</em>");
            return sb.toString();
        }
        return text;
    }

    /**
     * 将一个包含逗号分隔的数字字符串转换成 List<Integer>
     *
     * @param indexes 包含逗号分隔的数字字符串
     * @return List<Integer>，包含逗号分隔的数字
     */
    private List<Integer> parseIndexList(String indexes) {
        // 创建一个 List<Integer> 来存储结果
        List<Integer> resultList = new ArrayList<>();

        if (StringUtils2.isEmpty(indexes)) {
            return resultList; // 如果为空字符串或null，返回空的List
        }

        // 按逗号分割字符串
        String[] indexArray = indexes.split(",");

        // 将每个分割后的字符串转换为 Integer 并添加到 List
        for (String index : indexArray) {
            // Any entry that is not a plain integer, such as a blank piece from ",," or a space,
            // throws NumberFormatException. The caller's catch block then reports it.
            resultList.add(Integer.parseInt(index));
        }

        return resultList;
    }

    /**
     * 计算匹配度
     * @param text
     * @return
     */
    public static Double matchRatio(String text) {
        // Returns the share of letters, digits and CJK/kana/Hangul characters that fall inside em
        // spans, from 0 to 1. It returns 0.0 for empty text, for text without tags, and on any
        // exception.
        try{
            if(StringUtils2.isEmpty(text)) {
                return 0.0;
            }

            if(!text.contains("<em>")){
                return 0.0;
            }

            Double ratio = 0.0;
            String startPre = "<em>";
            String endPre = "</em>";
            String remainPre = text;

            StringBuffer matchBuffer = new StringBuffer();
            StringBuffer unmatchBuffer = new StringBuffer();

            // 循环直到找不到 </em> 为止
            while(true) {
                // Each pass moves the text before the next <em> into unmatchBuffer and drops the
                // tag. The part up to the following </em> is then treated as matched.
                int startIndex = remainPre.indexOf(startPre);
                if(startIndex >= 0) {
                    int copyStart = 0;
                    if(startIndex > copyStart) {
                        unmatchBuffer.append(remainPre.substring(copyStart, startIndex));
                        copyStart = startIndex + startPre.length();
                        remainPre = remainPre.substring(copyStart);
                    }else if(startIndex == copyStart) {
                        copyStart += startPre.length();
                        remainPre = remainPre.substring(copyStart);
                    }
                }
                // The loop ends once no </em> remains. Any text after the last span is never
                // copied, but it still counts through questionStr below.
                int endIndex = remainPre.indexOf(endPre);
                if(endIndex < 0) {
                    break;
                }
                int copyStart = 0;
                if(endIndex > copyStart) {
                    matchBuffer.append(remainPre.substring(copyStart, endIndex));
                    copyStart = endIndex + endPre.length();
                    remainPre = remainPre.substring(copyStart);
                }else if(endIndex == copyStart) {
                    copyStart += endPre.length();
                    remainPre = remainPre.substring(copyStart);
                }
            }

            // The ratio is matched characters over all characters once tags and other symbols are
            // removed. For "中<em>国人</em>。" that is 2 / 3 ≈ 0.67.
            if(matchBuffer.length() + unmatchBuffer.length() > 0) {
                String matchText = matchBuffer.toString().replace("<em>", "").replace("</em>", "")
                        .replaceAll("[^a-zA-Z0-9\u4e00-\u9fff\u3040-\u30ff\uac00-\ud7af]", "");
                String questionStr = text.replace("<em>", "").replace("</em>", "")
                        .replaceAll("[^a-zA-Z0-9\u4e00-\u9fff\u3040-\u30ff\uac00-\ud7af]", "");
                ratio = Double.valueOf(matchText.length()) / questionStr.length();
            }
            return ratio;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0.0;
    }
    /**
     * Used by searchRanked. Feature tag "fs" separates it from the pinyin paths, which share the
     * same "file-index" fingerprint.
     */
    private void setFileSearchScope(final String inputF, final List<PaperItem> papers, IScope scope) {
        scope.setTag("feature", "fs");
        scope.setExtra("input", inputF == null ? "" : inputF);
        scope.setExtra("paperId", papers != null ? papers.toString() : "");
        scope.setFingerprint(Collections.singletonList("file-index"));
    }

    /**
     * Used by search. Its feature tag is "py_fs" and its fingerprint is "file-index".
     */
    private void setPyFileSearchScope(final String inputF, final List<PaperItem> papers, IScope scope) {
        scope.setTag("feature", "py_fs");
        scope.setExtra("input", inputF == null ? "" : inputF);
        scope.setExtra("paperId", papers != null ? papers.toString() : "");
        scope.setFingerprint(Collections.singletonList("file-index"));
    }

    /** 根据 emScore 和 lsScore 比较两个 QuestionItem 的优先级（降序） */
    private int scoreComparator(QuestionItem q1, QuestionItem q2) {
        // 第一个比较项：emScore（主分数）---第二个比较项：lsScore（次分数）
        return Double.compare(q2.getEmScore(), q1.getEmScore()) == 0 ?
               Double.compare(q2.getLsScore(), q1.getLsScore()) :
               Double.compare(q2.getEmScore(), q1.getEmScore());
    }

    /** 通过 paperId 搜索试卷 */
    private PaperItem findPaper(String paperId, List<PaperItem> papers) {
        // Linear scan that returns the first paper whose paperId equals the argument. It returns
        // null for a null id, a null list or no match.
        if (paperId != null && papers != null) {
            for (PaperItem paper : papers) {
                if (paperId.equals(paper.paperId)) return paper;
            }
        }
        return null;
    }

    /**
     * 获取索引路径（按用户ID和版本号隔离）
     * 路径结构: {filesDir}/lcstore/{userId}_{searchVersion}/
     */
    private Path openIndexPath () {
        // Writes "" back into the userId field, so a user with no id gets the directory
        // "lcstore/_" + searchVersion.
        if(StringUtils2.isEmpty(userId)){
            userId = "";
        }
        // Example: userId "42" with searchVersion "3" gives "lcstore/42_3" under getFilesDir().
        String lcPath = basePath + userId + "_" + searchVersion;
        AppConfig.preparePath(context, lcPath);
        File file = new File(context.getFilesDir(), lcPath);
        return Paths.get(file.getAbsolutePath());
    }

    /**
     * 关键词检索（最多取 20 条命中），按匹配度排序后返回前 size 条
     */
    public void searchRanked(List<PaperItem> papers, String input, int size, IQuestionCallback callback) {
        // Keyword search only: there is no upper-casing and no pinyin path. Results are re-ranked
        // by highlight coverage instead of by Lucene score alone.
        lock.readLock().lock(); // 加读锁
        List<QuestionItem> questions = new ArrayList<>();
        try {
            input = normalizeKeyword(input);
            // Always asks Lucene for 20 hits whatever size is, so that filtering by coverage still
            // leaves enough to fill size.
            ScoreDoc[] hits = searchByKeyword(papers, input, 20);
            Gson gson = new Gson();
            for (ScoreDoc hit : hits) {
                QuestionItem question = new QuestionItem();
                Document doc = searcher.doc(hit.doc);
                String questionStr = doc.get("question");
                String highlighted = highlight(questionStr, input);
                questionStr = (highlighted != null) ? highlighted : questionStr;
                // 匹配度低于 0.1 的结果丢弃
                double emScore = matchRatio(highlighted);
                // Example: if 1 of 12 countable characters is highlighted, the ratio is about 0.08
                // and the hit is skipped. A null question gives ratio 0 and is always skipped.
                if (emScore < 0.1) {
                    continue;
                }

                String solution = doc.get("solution");
                solution = (solution != null) ? solution : "";

                question.setEmScore(emScore);
                // The raw Lucene relevance is kept only as the tie-breaker when two items have
                // equal emScore.
                question.setLsScore(hit.score);
                question.setQuestion(questionStr);
                question.setTid(doc.get("tid"));
                AnswerItem answerItem = gson.fromJson(doc.get("answers"), AnswerItem.class);
                question.setAnswers(answerItem);
                question.setType(Integer.parseInt(doc.get("type")));
                Type typeToken = new TypeToken<List<OptionItem>>() {}.getType();
                List<OptionItem> optionList = gson.fromJson(doc.get("options"), typeToken);
                question.setOptions(optionList);
                question.setSolution(solution);
                String paperId = doc.get("paperId");
                PaperItem paper = findPaper(paperId, papers);
                question.setPaperId(paperId);
                question.setPaperName(paper != null && paper.paperName != null ? paper.paperName : "");

                questions.add(question);
            }
            // Sorting using the comparator defined above
            questions.sort((q1, q2) -> scoreComparator(q1, q2));

            // Sorting puts higher emScore first and, on ties, higher lsScore. Then at most size
            // items are sent. A negative size makes subList throw, which lands in the catch block
            // and sends the whole sorted list.
            callback.onReceiveData(questions.subList(0, Math.min(size, questions.size())));
        } catch (Exception e) {
            e.printStackTrace();
            final String inputF = input;
            Sentry.captureException(e, scope -> {
                setFileSearchScope(inputF, papers, scope);
            });
            // Uses the same descending ordering as the success path, but the list is not cut to
            // size.
            questions.sort((q1, q2) -> compareByEmScoreAndLsScore(q1, q2));
            callback.onReceiveData(questions);
        }finally {
            lock.readLock().unlock(); // 释放读锁
        }
    }

    /** 根据 emScore 和 lsScore 比较两个 QuestionItem 的优先级（降序） */
    private int compareByEmScoreAndLsScore(QuestionItem q1, QuestionItem q2) {
        // 第一个比较项：emScore（主分数）
        if (Double.compare(q2.getEmScore(), q1.getEmScore()) == 0) {
            // 第二个比较项：lsScore（次分数）
            return Double.compare(q2.getLsScore(), q1.getLsScore());
        }
        // 比较 emScore
        return Double.compare(q2.getEmScore(), q1.getEmScore());
    }

    /**
     * Pinyin search with no keyword fallback, plus console diagnostics for each paper. Input is
     * passed through without upper-casing; searchByPinyin normalizes it for the query, while
     * highlighting uses it as given.
     */
    public void searchPinyinWithLog(List<PaperItem> papers, String input, int size, IQuestionCallback listener) {

        List<QuestionItem> questions = new ArrayList<>();
        // Runs before this method takes its lock. findFirstByPaperId and countByPaperId each take
        // and release the read lock themselves.
        for(int i = 0;i<papers.size();i++) {
            QuestionItem question = findFirstByPaperId(papers.get(i).paperId);
            int count = countByPaperId(papers.get(i).paperId);
            System.out.println("paperIds.get(i).paperId在lucene有" + count + "条数据");
            if (question != null) {
                System.out.println("当前题库存在tid：" + question.getTid()+" question："+question.getQuestion()
                        +" PaperUpdateTime:"+question.getPaperUpdateTime());
            }else {
                System.out.println("题库："+papers.get(i).paperId+"不存在");
            }
        }
        // From here on, the read lock is held through the search and the listener callback.
        lock.readLock().lock(); // 加读锁
        try{
            ScoreDoc[] hits = searchByPinyin(papers, input, size);
            Gson gson = new Gson();
            for (ScoreDoc hit : hits) {
                QuestionItem question = new QuestionItem();
                Document doc = searcher.doc(hit.doc);
                String questionStr = doc.get("question");
                String pinyinSearch = doc.get("pinyinSearch");
                String indexStr = doc.get("pinyinIndex");
                // Highlighting happens only when stored pinyin exists and the question has at
                // least one character in the Chinese range. Otherwise the original text is kept.
                if(StringUtils2.isNotEmpty(pinyinSearch)&&StringUtils2.isNotEmpty(questionStr)&&!hasNoChinese(questionStr)) {
                    questionStr = highlightPinyin(input, pinyinSearch, indexStr, questionStr);
                }
                question.setQuestion(questionStr);
                System.out.println("有搜到吗："+questionStr);
                question.setTid(doc.get("tid"));
                AnswerItem answerItem = gson.fromJson(doc.get("answers"),AnswerItem.class);
                question.setAnswers(answerItem);
                question.setType(Integer.parseInt(doc.get("type")));
                Type typeToken = new TypeToken<List<OptionItem>>(){}.getType();
                List<OptionItem> optionList = gson.fromJson(doc.get("options"), typeToken);
                question.setOptions(optionList);
                String paperId = doc.get("paperId");
                question.setPaperId(paperId);

                PaperItem paper = findPaper(paperId, papers);
                question.setPaperName(paper != null && paper.paperName != null ? paper.paperName : "");
                questions.add(question);
            }
            System.out.println("有搜到吗size："+questions.size());
            listener.onReceiveData(questions);
        }catch (Exception e){
            System.out.println("开始打印拼音异常如下：");
            e.printStackTrace();
            Sentry.captureException(e, scope -> {
                setPinyinSearchScope(input, papers, scope);
            });
            listener.onReceiveData(questions);
        }finally {
            lock.readLock().unlock(); // 释放读锁
        }
    }

    /**
     * Every document gets the given paperId and paperUpdateTime. Nothing checks for existing
     * copies, so re-adding a paper without deleteByPaperId first leaves duplicate documents.
     */
    public void addQuestions(List<QuestionItem> questionItems, String paperUpdateTime, String paperId) {
        lock.writeLock().lock();
        // Holding the write lock keeps readers out while the writer exists and the reader is
        // swapped. The writer is opened per call and closed by try-with-resources.
        try (IndexWriter indexWriter = new IndexWriter(directory, new IndexWriterConfig(analyzer))) {
            for(int i =0;i<questionItems.size();i++) {
                Document doc = new Document();
                QuestionItem item = questionItems.get(i);
                AnswerItem answerItem = item.getAnswers();
                Gson gson = new Gson();
                String question = item.getQuestion();
                String solution = item.getSolution();
                solution = StringUtils2.isEmpty(solution) ? "" : solution;

                // TextField values are analyzed and searched as tokens. Store.NO fields such as
                // questionSearch can be matched but doc.get returns null for them.
                doc.add(new TextField("question", nullToEmpty(question), Field.Store.YES));
                doc.add(new TextField("questionSearch", nullToEmpty(item.getQuestionSearch()), Field.Store.NO));
                doc.add(new TextField("questionSearchOption", nullToEmpty(item.getQuestionSearchOption()), Field.Store.NO));
                doc.add(new TextField("pinyinKeyword", nullToEmpty(item.getPinyinKeyword()), Field.Store.NO));
                // StringField values are indexed as single exact terms. This is why paperId works
                // with TermQuery and deleteDocuments, and why pinyinSearch works with a
                // whole-string wildcard.
                doc.add(new StringField("pinyinSearch", nullToEmpty(item.getPinyinSearch()), Field.Store.YES));
                doc.add(new StringField("pinyinIndex", nullToEmpty(item.getPinyinIndex()), Field.Store.YES));
                doc.add(new StringField("tid", nullToEmpty(item.getTid()), Field.Store.YES));
                doc.add(new TextField("solution", nullToEmpty(solution), Field.Store.YES));

                String json = gson.toJson(answerItem);
                doc.add(new StringField("answers", nullToEmpty(json), Field.Store.YES));
                doc.add(new IntField("type", item.getType(), Field.Store.YES));
                doc.add(new StringField("typeStr", nullToEmpty(item.getTypeStr()), Field.Store.YES));
                json = gson.toJson(item.getOptions());
                doc.add(new StringField("options", nullToEmpty(json), Field.Store.YES));
                // nullToEmpty keeps a null paperId from failing the field constructor. Such
                // documents are stored under the empty term instead.
                doc.add(new StringField("paperId", nullToEmpty(paperId), Field.Store.YES));
                doc.add(new StringField("paperUpdateTime", nullToEmpty(paperUpdateTime), Field.Store.YES));
                indexWriter.addDocument(doc);
            }
            // Commit first so that openIfChanged in reopenReader sees the new documents; searches
            // running after this call then find them.
            indexWriter.commit();
            reopenReader();
        } catch (Exception e) {
            // Documents in a failed batch are not made visible through reopenReader. The error is
            // grouped under its own "file-index-add" fingerprint.
            Sentry.captureException(e, scope -> {
                setAddIndexScope(paperId, scope);
            });
        }finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Callers hold the write lock, so no search is using the old reader when it is closed.
     */
    private void reopenReader() throws IOException {
        // Returns null when nothing changed since reader was opened, and the current reader and
        // searcher are then kept.
        DirectoryReader newReader = DirectoryReader.openIfChanged(reader);
        if (newReader != null) {
            reader.close();
            reader = newReader;
            searcher = new IndexSearcher(reader);
        }
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    private void setAddIndexScope(final String paperId, IScope scope) {
        scope.setExtra("paperId", paperId == null ? "" : paperId);
        scope.setTag("feature", "add");
        scope.setFingerprint(Collections.singletonList("file-index-add"));
    }
    private void setPinyinSearchScope(final String inputF, final List<PaperItem> papers, IScope scope) {
        scope.setTag("feature", "pys");
        scope.setExtra("input", inputF == null ? "" : inputF);
        scope.setExtra("paperId", papers != null ? papers.toString() : "");
        scope.setFingerprint(Collections.singletonList("file-index"));
    }

    /**
     * Reads userId and searchVersion from the "UserInfo" preferences on every call. Being
     * synchronized means only one thread at a time can compare, close or replace the instance.
     */
    public static synchronized LuceneQuestionIndex getInstance(Context context) {
        String userId = PreferenceStore.getInstance("UserInfo")
                .getString("userId", "");
        String searchVersion = PreferenceStore.getInstance("UserInfo")
                .getString("searchVersion", "");
        // The first call creates the instance without closing anything.
        if (instance == null) {
            instance = new LuceneQuestionIndex(context, userId);
        } else {
            // 检查是否是同一个用户
            String lastUserId = instance.getUserId();
            if (lastUserId == null)
                lastUserId = "";
            if (userId == null)
                userId = "";
            // Null and empty userId count as the same user. A switch of user or searchVersion
            // closes the old instance under its write lock and opens the new directory; any
            // reference still held to the old instance then has a null reader and directory.
            if (!lastUserId.equals(userId) || !searchVersion.equals(instance.searchVersion)) {
                // 切换用户，重新初始化
                instance.close();
                instance = new LuceneQuestionIndex(context, userId);
            }
        }
        return instance;
    }

    /**
     * Waits on the write lock, so searches already running finish before the reader and directory
     * are closed. Both are set to null after closing.
     */
    public void close() {
        lock.writeLock().lock(); // 1. 加写锁
        try{
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (directory != null) {
                directory.close();
                directory = null;
            }
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock(); // 2. 释放写锁
        }
    }

    /**
     * Counts every matching document without collecting them. It returns 0 when no document has
     * this exact paperId, and on any exception, such as after close.
     */
    public int countByPaperId(String paperId) {
        lock.readLock().lock(); // 加读锁
        try{
            IndexSearcher searcher = new IndexSearcher(reader);
            // 构建查询条件，这里是根据paperId查询
            TermQuery query = new TermQuery(new Term("paperId", paperId));
            // 执行查询
            TotalHitCountCollector collector = new TotalHitCountCollector();
            searcher.search(query, collector);
            // 获取符合条件的文档数量
            return collector.getTotalHits();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.readLock().unlock(); // 释放读锁
        }
        return 0;  // 如果发生异常，返回0计数
    }

    /**
     * Removes every document whose paperId term equals the argument exactly, then commits and
     * refreshes the reader.
     */
    public void deleteByPaperId(String paperId, Runnable runnable) {
        System.out.println("要删数据啦deleteFileIndex1:" + paperId);
        lock.writeLock().lock(); // 1. 加写锁
        try (IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(analyzer))) {
            System.out.println("从lucene中删除paperId");
            // 删除包含指定paperId的所有文档
            writer.deleteDocuments(new Term("paperId", paperId));
            writer.commit();
            reopenReader();
            // Runs only on success and while the write lock is still held. ReentrantReadWriteLock
            // lets the same thread take the read lock here, so the callback may search. On failure
            // it never runs.
            if(runnable != null) runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.writeLock().unlock(); // 2. 释放写锁
        }
    }

    /**
     * Checks the file system directly without taking the lock. It returns true if the index
     * directory holds any file starting with "segments", and false if the directory is missing or
     * cannot be listed.
     */
    public boolean hasIndex() {
        File appDir = context.getFilesDir();
        File lcstoreDir = new File(appDir, basePath + userId + "_" + searchVersion);
        File[] files = lcstoreDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if(file.getName().startsWith(segmentsPrefix)) {
                    return true;
                }
            }
        } else {
            System.out.println("Directory does not exist or is not accessible.");
        }
        return false;
    }

    /**
     * Always returns a QuestionItem and never null. When no document matches, or on an exception,
     * its fields stay unset.
     */
    public QuestionItem findFirstByPaperId(String paperId) {
        lock.readLock().lock(); // 加读锁
        QuestionItem question = new QuestionItem();
        try {
            // 构建查询条件，这里是根据paperId查询
            IndexSearcher searcher = new IndexSearcher(reader);
            TermQuery query = new TermQuery(new Term("paperId", paperId));
            // 执行查询并只返回一条记录
            TopDocs topDocs = searcher.search(query, 1);
            // 如果查询结果不为空，返回第一条文档
            if (topDocs != null && topDocs.scoreDocs != null && topDocs.scoreDocs.length > 0) {
                ScoreDoc scoreDoc = topDocs.scoreDocs[0];
                // 根据文档ID获取具体的文档
                Document doc = searcher.doc(scoreDoc.doc);
                question.setPaperUpdateTime(doc.get("paperUpdateTime"));
                question.setPaperId(doc.get("paperId"));
                question.setQuestion(doc.get("question"));
                question.setTid(doc.get("tid"));
                return question;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.readLock().unlock(); // 释放读锁
        }
        return question;
    }
}
