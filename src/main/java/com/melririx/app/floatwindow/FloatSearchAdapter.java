/*
 * Shows a list of question search results in a floating window, with two card layouts. Question
 * cards show the question text and images, the options or the answer, the analysis and an AI
 * analysis. AI cards show a title image or text, a reference answer and an AI analysis.
 * onBindViewHolder resets a recycled holder, fills it by question type and wires the tab bar and
 * scroll listener. Clicking an AI section starts streamLatex, which reads server-sent chunks on a
 * background thread and posts each re-render to the view. The view's tag marks the current stream,
 * so a rebind or regenerate stops the older stream from writing into the view.
 */
package com.melririx.app.floatwindow;

import questionui.HighlightUtils;
import questionui.OptionAnswerData;
import questionui.PlainAnswerData;
import questionui.QuestionSource;
import questionui.QuestionType;
import questionui.ValuesAnswerData;
import questionui.VipAnswerData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.melririx.app.R;
import com.melririx.app.mathjax.MathJaxWebView;
import com.melririx.app.net.model.FloatResultOption;
import com.melririx.app.net.model.FloatResultTiResult;
import com.melririx.app.net.model.SSEData;
import com.melririx.app.questionbank.model.OptionWrapperItem;
import app.util.ScreenUtils;
import app.util.StringUtils2;

import io.noties.markwon.Markwon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import event.BuyEvent;
import text.ContentCleaner;
import http.HttpClient;

public class FloatSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives taps that ask for more from the host. It may be null, and every forwarding method
     * checks for that first. It is also passed to the analysis view on each bind.
     */
    private FloatClickCallback callback;
    /**
     * The adapter's own copy of the data. It is only cleared and refilled by setResults and never
     * reassigned, so positions always index this list.
     */
    private List<FloatResultTiResult> results = new ArrayList<>();


    /**
     * Holder for view types 0 and 1, both inflated from the same item layout. Each view is looked
     * up once here and reused on every rebind.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout optionsLayout;
        MathJaxWebView answerView;
        LinearLayout answerLayout;
        LinearLayout titleLayout;
        NestedScrollView scrollView;
        AnalysisView analysisView;
        TextView copyTv;
        AiAnalysisView aiAnalysisView;
        ItemTabView tabView;
        LinearLayout cardScrollView;
        TextView itemNameTv;
        LinearLayout itemNameLayout;
        ImageView vipIcon;

        MyHolder(View itemView) {
            super(itemView);
            cardScrollView = itemView.findViewById(R.id.cardScrollView);
            answerView = itemView.findViewById(R.id.tv_answer);
            vipIcon = itemView.findViewById(R.id.iv_vip);
            answerLayout = itemView.findViewById(R.id.ll_answer);
            copyTv = itemView.findViewById(R.id.tv_copy);
            titleLayout = itemView.findViewById(R.id.ll_title);
            optionsLayout = itemView.findViewById(R.id.ll_options);
            scrollView = itemView.findViewById(R.id.nestedScrollView);
            analysisView = itemView.findViewById(R.id.analysis_view);
            tabView = itemView.findViewById(R.id.itemTabView);
            aiAnalysisView = itemView.findViewById(R.id.aiAnalysis);
            itemNameTv = itemView.findViewById(R.id.tv_item_name);
            itemNameLayout = itemView.findViewById(R.id.ll_item_name);
        }
    }

    /**
     * Holder for view type 2, the AI item layout. It has two streaming sections, the reference
     * answer and the AI analysis, and each has its own web view tag.
     */
    public static class AiHolder extends RecyclerView.ViewHolder {
        ImageView aiAnalysisIcon;
        ImageView titleIcon;
        AiAnalysisView aiAnalysisView;
        AiAnalysisView referenceAnswerView;
        ItemTabView tabView;
        NestedScrollView scrollView;
        ConstraintLayout imageTitleLayout;
        MathJaxWebView aiTextTitleView;

        AiHolder(View itemView) {
            super(itemView);
            aiAnalysisIcon = itemView.findViewById(R.id.iv_ai_analysis);
            titleIcon = itemView.findViewById(R.id.iv_title);
            aiAnalysisView = itemView.findViewById(R.id.aiAnalysis);
            referenceAnswerView = itemView.findViewById(R.id.referenceAnswerView);
            tabView = itemView.findViewById(R.id.itemTabView);
            scrollView = itemView.findViewById(R.id.nestedScrollView);
            imageTitleLayout = itemView.findViewById(R.id.cl_ai_image_title);
            aiTextTitleView = itemView.findViewById(R.id.tv_ai_text_title);
        }
    }

    /**
     * Converts dp to pixels through ScreenUtils and writes the result back as the bottom margin.
     * The layout params must be margin params or the cast fails.
     */
    private void setBottomMargin(LinearLayout layout, int dp) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        layoutParams.bottomMargin = ScreenUtils.dpToPx(layout.getContext(), dp);
        layout.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 1 share one layout and holder class and differ only in how onBindViewHolder
        // styles them. Any value from getItemViewType other than 0, 1 or 2 throws here.
        switch (viewType) {
            case 1:
            case 0:
                View myView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.float_search_item, parent, false);
                return new MyHolder(myView);

            case 2:
                View aiView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.float_search_ai_item, parent, false);
                return new AiHolder(aiView);

            default:
                throw new IllegalArgumentException("Unknown viewType: " + viewType);
        }
    }


    /**
     * Streams a server-sent-event response into webView, re-rendering after every chunk. imageView
     * is the loading indicator. The view's tag names its current stream: a newer stream
     * (regenerate) or a rebind of the holder replaces it, and the older stream is cancelled at its
     * next chunk instead of writing into the view.
     */
    private void streamLatex(Context context, MathJaxWebView webView, String url, ImageView imageView) {
        // A new identity token for this stream. Only reference equality with the view's tag is
        // checked, so each call gets a distinct token, even for the same URL.
        Object stream = new Object();
        webView.setTag(stream);
        HttpClient.getAsync(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The try-with-resources closes the body when reading ends or throws. A
                // non-success status is only printed, and whatever body there is still gets read.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        System.out.println("Unexpected code " + response);
                    }
                    if (responseBody != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;

                        Markwon markwon = Markwon.create(context);

                        // Each server-sent "data:" line carries a JSON chunk; the chunks are accumulated and re-rendered
                        while ((line = reader.readLine()) != null) {

                            // Only lines starting with "data:{" are parsed. substring(5) drops the
                            // five characters of "data:" and leaves the JSON object. Blank lines
                            // and any other lines are skipped.
                            if (!line.isEmpty() && line.startsWith("data:{")) {
                                Gson gson = new Gson();
                                SSEData data = gson.fromJson(line.substring(5).trim(), SSEData.class);
                                if (data != null) {
                                    // Chunks accumulate, so each render shows the whole text so
                                    // far. For example, chunks "a" and then "b" render "a" and
                                    // then "ab".
                                    sb.append(data.getContent());
                                }
                                String formatted = ContentCleaner.clean(sb.toString());
                                // Converts dollar math delimiters to MathJax ones. Double dollars
                                // go first: "$$x$$" becomes "\[x\]" and "$a$" becomes "\(a\)". In
                                // the other order, the single-dollar pattern would match each "$$"
                                // pair as empty math. Since "." does not cross newlines, a
                                // delimiter pair split across lines is left as is.
                                String finalMessage = formatted.replaceAll("\\$\\$(.*?)\\$\\$", "\\\\[$1\\\\]").replaceAll("\\$(.*?)\\$", "\\\\($1\\\\)");
                                Log.d("dbg..6", finalMessage);

                                // View calls must run on the UI thread, so each render is posted.
                                // The tag check runs there too, in the same order as the UI-thread
                                // rebinds that clear the tag.
                                webView.post(() -> {
                                    if (webView.getTag() != stream) {
                                        // Another stream or a rebind now owns this view, so the
                                        // call is cancelled and this chunk is dropped.
                                        call.cancel();
                                        return;
                                    }
                                    // The loading indicator is hidden on the first chunk that
                                    // reaches the view.
                                    imageView.setVisibility(View.GONE);
                                    webView.setLatex(finalMessage);
                                });
                            }


                        }
                    }
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // A rebind of a recycled holder must undo anything an earlier item left behind. That is
        // why the next lines clear or reset each view before filling it.
        FloatResultTiResult item = results.get(position);
        // A Boolean that may be null. The answer binders treat null as not VIP.
        Boolean needVip = item.getNeedVip();

        if (holder instanceof MyHolder) {
            int itemType = item.getType();
            MyHolder myHolder = (MyHolder) holder;


            myHolder.titleLayout.removeAllViews();
            // INVISIBLE keeps the area's space until a type branch below sets VISIBLE or GONE. For
            // a type value no branch matches, it stays invisible.
            myHolder.optionsLayout.setVisibility(View.INVISIBLE);
            myHolder.optionsLayout.removeAllViews();
            // The answer view and VIP icon are reset here because the answer binders hide the
            // answer and show the icon for VIP items.
            myHolder.answerView.setVisibility(View.VISIBLE);
            myHolder.vipIcon.setVisibility(View.GONE);
            // Set before the answer binders so that their VIP path can clear it again with a null
            // listener.
            myHolder.answerLayout.setOnClickListener(v -> onMyCopyClick(context, holder, v));
            // A stream of the item bound before stops writing into this holder.
            myHolder.aiAnalysisView.contentWebView.setTag(null);
            String solution = item.getSolution();
            if (solution == null) {
                solution = "";
            }
            myHolder.analysisView.setContent(needVip, solution, callback);

            // Judgment, choice, short-answer and fill-in items differ in the data wrapper that
            // parses the item, and in whether the answer is drawn as choices or as text. Only
            // judgment and choice items build option rows.
            if (itemType == QuestionType.JUDGMENT.getValue()) {
                VipAnswerData data = new VipAnswerData(item);
                bindChoiceAnswer(myHolder, needVip, data.getAnswers());
                bindAnalysisContent(myHolder, data.getQuestion(), context);
                setBottomMargin(myHolder.titleLayout, 10);
                myHolder.optionsLayout.setVisibility(View.VISIBLE);
                bindOptionWrappers(myHolder, data.getOptionWrappers(), context);
            } else if (itemType == QuestionType.SINGLE_CHOICE.getValue() || itemType == QuestionType.MULTIPLE_CHOICE.getValue()) {
                OptionAnswerData data = new OptionAnswerData(item);
                bindChoiceAnswer(myHolder, needVip, data.getAnswers());
                bindAnalysisContent(myHolder, data.getQuestion(), context);
                setBottomMargin(myHolder.titleLayout, 10);
                myHolder.optionsLayout.setVisibility(View.VISIBLE);
                bindOptionWrappers(myHolder, data.getOptionWrappers(), context);
            } else if (itemType == QuestionType.SHORT_ANSWER.getValue()) {
                QuestionSource data = new ValuesAnswerData(item);
                bindTextAnswer(myHolder, needVip, data.getAnswers());
                bindAnalysisContent(myHolder, data.getQuestion(), context);
                setBottomMargin(myHolder.titleLayout, 10);
                myHolder.optionsLayout.setVisibility(View.GONE);
            } else if (itemType == QuestionType.FILL_IN_THE_BLANK.getValue()) {
                QuestionSource data = new PlainAnswerData(item);
                bindTextAnswer(myHolder, needVip, data.getAnswers());
                bindAnalysisContent(myHolder, data.getQuestion(), context);
                setBottomMargin(myHolder.titleLayout, 10);
                myHolder.optionsLayout.setVisibility(View.GONE);
            }
            // The AI analysis section starts streaming only through this listener, with the item
            // captured at bind time. The second lambda forwards other taps to the callback.
            myHolder.aiAnalysisView.setAnalysisClickListener((viewContext, tv, imageView) -> {
                bindMyAnalysis(item, holder, context, viewContext, tv, imageView);
            }, () -> {
                onMyAnalysisViewClick();
            });

            ItemTabView tabView = myHolder.tabView;

            // This is the item's layout type from getItemType, not the question type used above.
            // Type 1 hides the source row and uses black icons. Type 0 shows "local bank:" plus
            // the paper name truncated to 15 characters, with orange icons.
            if (holder.getItemViewType() == 1) {
                myHolder.itemNameLayout.setVisibility(View.GONE);
                tabView.setBlackIcons();
            } else if (holder.getItemViewType() == 0) {
                String itemName = item.getPaperName();
                myHolder.itemNameLayout.setVisibility(View.VISIBLE);
                myHolder.itemNameTv.setText(String.format("本地题库:%s", HighlightUtils.truncate(itemName, 15)));
                tabView.setOrangeIcons();
            }

            NestedScrollView scrollView = attachMyScrollListener(myHolder);

            // The tab order is title, answer, analysis, AI analysis. Each tab scrolls to the top
            // of its section, and scrolling updates the selected tab through the listener attached
            // just before.
            tabView.setOnTabClickListeners(
                    () -> scrollToMyTitle(holder, scrollView),
                    () -> scrollToMyAnswer(holder, scrollView),
                    () -> scrollToMyAnalysis(holder, scrollView),
                    () -> scrollToMyAiAnalysis(holder, scrollView)
            );

        } else if (holder instanceof AiHolder) {
            AiHolder aiHolder = (AiHolder) holder;
            // As for MyHolder, streams of the item bound before stop writing into this holder.
            aiHolder.referenceAnswerView.contentWebView.setTag(null);
            aiHolder.aiAnalysisView.contentWebView.setTag(null);
            ImageView titleIcon = aiHolder.titleIcon;
            aiHolder.tabView.setBlackIcons();
            String askAiUrl = item.getAskAiUrl();
            String userUrl = item.getUserUrl();
            // A user image URL takes priority over the text question as the card title. Only one
            // of the two title views is visible.
            if (StringUtils2.isNotEmpty(userUrl)) {
                aiHolder.imageTitleLayout.setVisibility(View.VISIBLE);
                aiHolder.aiTextTitleView.setVisibility(View.GONE);

                // The bitmap is loaded rather than put straight into the view, so its size can set
                // the layout params before it is shown.
                Glide.with(context).asBitmap().load(userUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int originalWidth = resource.getWidth();
                        int originalHeight = resource.getHeight();

                        ViewGroup.LayoutParams layoutParams = titleIcon.getLayoutParams();

                        // The widest the image may be: screen width minus a 32dp margin.
                        int maxWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 32);

                        // Wide images are scaled down and keep their aspect ratio; narrower ones
                        // keep their pixel size. For example, if maxWidth is 984 and the image is
                        // 1968x600, the width becomes 984 and the height 984*600/1968 = 300.
                        // Multiplying before dividing keeps integer precision.
                        if (originalWidth >= maxWidth) {
                            layoutParams.width = maxWidth;
                            layoutParams.height = maxWidth * originalHeight / originalWidth;
                        } else {
                            layoutParams.width = originalWidth;
                            layoutParams.height = originalHeight;
                        }

                        titleIcon.setLayoutParams(layoutParams);

                        titleIcon.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            } else {
                aiHolder.imageTitleLayout.setVisibility(View.GONE);
                aiHolder.aiTextTitleView.setVisibility(View.VISIBLE);

                String aiQuestion = item.getQuestion();
                if (StringUtils2.isNotEmpty(aiQuestion)) {
                    // The text title turns both <br> forms into newlines before it is rendered as
                    // LaTeX.
                    aiQuestion = aiQuestion.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
                    CharSequence s = HighlightUtils.highlightText(aiQuestion, "#22C78F", "#000000");
                    aiQuestion = aiQuestion.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
                    // The title web view reports its content height, and setAiTextHeight pins the
                    // view to that height.
                    aiHolder.aiTextTitleView.setOnHeightUpdateListener(height -> setAiTextHeight(holder, height));
                    Log.d("dbg..3", aiQuestion);
                    aiHolder.aiTextTitleView.setLatex(aiQuestion);
                }


                // Clears any bitmap left on the icon from an earlier bind that used an image
                // title.
                titleIcon.setImageDrawable(null);
            }

            // Tells the reference section whether the item needs VIP before its click listener is
            // set.
            aiHolder.referenceAnswerView.setIsVip(needVip);
            aiHolder.referenceAnswerView.setAnalysisClickListener((viewContext, tv, imageView) -> {
                bindReferenceAnswer(askAiUrl, holder, context, viewContext, tv, imageView);
            }, () -> {
                onReferenceViewClick();
            });

            aiHolder.aiAnalysisView.setAnalysisClickListener((viewContext, tv, imageView) -> {
                bindAiAnalysis(askAiUrl, holder, context, viewContext, tv, imageView);
            }, () -> {
                onAiAnalysisViewClick();
            });

            ItemTabView tabView = aiHolder.tabView;
            // AI cards have no plain analysis section. The analysis tab is hidden, and its slot
            // gets noop below.
            tabView.setShowAnalysisView(false);

            if (holder.getItemViewType() == 1) {
                tabView.setBlackIcons();
            } else if (holder.getItemViewType() == 0) {
                tabView.setOrangeIcons();
            }
            NestedScrollView scrollView = attachAiScrollListener(aiHolder);
            // The tabs are title, reference answer, an unused analysis slot and AI analysis, in
            // the same order as on question cards.
            tabView.setOnTabClickListeners(
                    () -> scrollToAiTitle(holder, scrollView),
                    () -> scrollToAiReference(holder, scrollView),
                    () -> noop(),
                    () -> {
                        scrollToAiAnalysis(holder, scrollView);
                    }
            );
        }
    }

    private void bindMyAnalysis(FloatResultTiResult item, RecyclerView.ViewHolder holder, Context context, Context viewContext, MathJaxWebView tv, ImageView imageView) {
        String question = item.getQuestion();
        String options = item.getOptions();
        String answer = item.getAnswer();

        // If question, options and answer are all null or empty, nothing is sent and no listeners
        // are set.
        if ((question == null || question.isEmpty()) && (options == null || options.isEmpty()) && (answer == null || answer.isEmpty())) {
            return;
        }

        ((MyHolder) holder).aiAnalysisView.copyTv.setOnClickListener(v -> onMyAiCopyClick(viewContext, tv, holder, v));
        tv.setOnClickListener(v -> onMyAiContentClick(viewContext, tv, holder, v));
        try {
            if (question != null) {
                // Strips <em> and </em> tags from the question before it is encoded into the
                // query.
                question = question.replaceAll("</?em>", "");
                // Each part is URL-encoded as UTF-8, so spaces become "+" and reserved characters
                // are escaped. For example, "a b&c" becomes "a+b%26c". A null part becomes an
                // empty parameter.
                question = URLEncoder.encode(question, "UTF-8");
            } else {
                question = "";
            }

            if (options != null) {
                options = URLEncoder.encode(options, "UTF-8");
            } else {
                options = "";
            }

            if (answer != null) {
                answer = URLEncoder.encode(answer, "UTF-8");
            } else {
                answer = "";
            }
            // Effectively final copies are needed so the regenerate lambda can capture the encoded
            // values.
            String enQuestion = question;
            String enOptions = options;
            String enAnswer = answer;
            ((MyHolder) holder).aiAnalysisView.reGenerateTv.setOnClickListener(v -> requestAiAnalysisText(imageView, tv, enQuestion, enOptions, enAnswer, context, v));


            // Starts the stream into the AI analysis web view. streamLatex tags the view with this
            // stream, which replaces any earlier tag.
            streamLatex(context, tv, "https://api.quizservice.example/sse/ai/getAnalysisText?question=" + enQuestion + "&option=" + enOptions + "&answer=" + enAnswer, imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader again and empties the view, then starts a new stream. The new tag makes any
     * stream still running cancel at its next chunk.
     */
    private void requestAiAnalysisText(ImageView imageView, MathJaxWebView tv, String question, String options, String answer, Context context, View v) {
        imageView.setVisibility(View.VISIBLE);
        tv.setLatex("");
        streamLatex(context, tv, "https://api.quizservice.example/sse/ai/getAnalysisText?question=" + question + "&option=" + options + "&answer=" + answer, imageView);
    }

    /**
     * Tapping the AI text copies the view's current LaTeX and shows the copied label. The label
     * goes back to the copy label after 3000 ms.
     */
    private static void onMyAiContentClick(Context context, MathJaxWebView tv, RecyclerView.ViewHolder holder, View v) {
        StringUtils2.copyToClipboard(context, tv.getLatex(), true);
        ((MyHolder) holder).aiAnalysisView.copyTv.setText(R.string.copied);

        tv.postDelayed(() -> {
            ((MyHolder) holder).aiAnalysisView.copyTv.setText(R.string.copy);
        }, 3000);
    }

    /**
     * The AI section's top is its offset inside the scroll content. smoothScrollTo brings that top
     * to the top of the viewport.
     */
    private static void scrollToMyAiAnalysis(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        MyHolder myHolder = (MyHolder) holder;
        int offset = myHolder.aiAnalysisView.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    private static void onMyAiCopyClick(Context context, MathJaxWebView tv, RecyclerView.ViewHolder holder, View view) {
        StringUtils2.copyToClipboard(context, tv.getLatex(), true);
        ((MyHolder) holder).aiAnalysisView.copyTv.setText(R.string.copied);
        tv.postDelayed(() -> {
            resetMyAiCopyLabel(holder);
        }, 3000);
    }

    /**
     * The height is reassigned only when it changes. setLayoutParams requests a new layout, so
     * skipping equal heights avoids a layout pass each time the same height is reported again.
     */
    private static void setMathViewHeight(MathJaxWebView webView, int height) {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            webView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Rebuilds the title area from HTML. The HTML is split into image and text segments, and each
     * becomes its own child view in order. The caller must clear titleLayout first;
     * onBindViewHolder does.
     */
    private void bindAnalysisContent(MyHolder myHolder, String html, Context context) {
        if (StringUtils2.isEmpty(html)) {
            html = "";
        }

        // Null or empty HTML adds no views at all.
        if (StringUtils2.isNotEmpty(html)) {

            List<String> segments = HighlightUtils.splitImages(html);

            int index = 0;
            for (String segment : segments) {
                if (segment.startsWith("<img")) {
                    String url = HighlightUtils.extractImageUrl(segment);
                    if (StringUtils2.isNotEmpty(url)) {
                        ImageView imageView = new ImageView(context);
                        Glide.with(context).load(url).into(imageView);

                        // If the very first segment is an image, a one-space black text view is
                        // added before it.
                        if (index == 0) {
                            TextView tv = new TextView(context);
                            tv.setText(" ");
                            tv.setTextColor(Color.parseColor("#000000"));
                            myHolder.titleLayout.addView(tv);
                        }

                        myHolder.titleLayout.addView(imageView);
                    }
                } else if (StringUtils2.isNotEmpty(segment)) {
                    segment = segment.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
                    Log.d("dbg..00", segment);
                    // Each text segment gets its own MathJax web view. It starts as WRAP_CONTENT
                    // and is then pinned to the height the web view reports.
                    MathJaxWebView mathView = new MathJaxWebView(context);

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );

                    mathView.setLayoutParams(layoutParams);
                    mathView.setOnHeightUpdateListener(height -> setMathViewHeight(mathView, height));


                    // Strips <em> and </em> tags and then converts the dollar delimiters in the
                    // same order as in streamLatex: double before single.
                    String fullHtml = segment.replaceAll("</?em>", "")
                            .replaceAll("\\$\\$(.*?)\\$\\$", "\\\\[$1\\\\]")
                            .replaceAll("\\$(.*?)\\$", "\\\\($1\\\\)");
                    Log.d("dbg..1", fullHtml);
                    mathView.setLatex(fullHtml);
                    myHolder.titleLayout.addView(mathView);
                }
                index++;
            }
        }
    }

    private void bindReferenceAnswer(String askAiUrl, RecyclerView.ViewHolder holder, Context context, Context viewContext, MathJaxWebView tv, ImageView imageView) {
        // Only a null URL stops the stream here; an empty one is still sent.
        if (askAiUrl == null) {
            return;
        }
        ((AiHolder) holder).referenceAnswerView.copyTv.setOnClickListener(v -> onReferenceCopyClick(viewContext, tv, holder, v));

        tv.setOnClickListener(v -> onReferenceContentClick(viewContext, tv, holder, v));

        String url = "https://api.quizservice.example/sse/ai/getAnswer" + "?url=" + askAiUrl;
        streamLatex(context, tv, url, imageView);
    }

    /**
     * Adds two views per option wrapper. One is a horizontal row with the option badge. The other
     * is a vertical detail column inside that row, padded 9dp on the left. Rows are 12dp apart.
     */
    private void bindOptionWrappers(MyHolder holder, List<OptionWrapperItem> data, Context context) {
        for (OptionWrapperItem item : data) {
            FloatResultOption option = item.getFloatResultOption();

            String optionStr = "";
            String detailStr = "";

            // A missing option, option text or detail becomes an empty string, so the badge and
            // split still work.
            if (option != null) {
                optionStr = option.getOption();
                detailStr = option.getDetail();
            }
            if (optionStr == null) {
                optionStr = "";
            }
            if (detailStr == null) {
                detailStr = "";
            }

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            layout.setGravity(Gravity.CENTER_VERTICAL);

            layoutParams.bottomMargin = ScreenUtils.dpToPx(context, 12);
            layout.setLayoutParams(layoutParams);


            FloatOptionView optionView = new FloatOptionView(context);
            // The correct option gets the selected background with a white title. The others get
            // the unselected background and a dark title.
            if (item.isRightAnswer()) {
                optionView.setTitle(optionStr, "#FFFFFF");
                optionView.setIconIv(R.drawable.bg_option_select);
            } else {
                optionView.setTitle(optionStr, "#333333");
                optionView.setIconIv(R.drawable.bg_option_unselect);
            }
            layout.addView(optionView);
            holder.optionsLayout.addView(layout);

            LinearLayout detailLayout = new LinearLayout(context);
            detailLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );


            detailLayout.setPadding(ScreenUtils.dpToPx(context, 9), 0, 0, 0);

            detailLayout.setLayoutParams(detailLayoutParams);
            layout.addView(detailLayout);


            // The detail is split like the title: images load through Glide, and text segments
            // become 16sp TextViews with only "<br>" turned into newlines.
            List<String> detailSegments = HighlightUtils.splitImages(detailStr);
            for (String value : detailSegments) {
                if (value.startsWith("<img")) {
                    String url = HighlightUtils.extractImageUrl(value);
                    if (StringUtils2.isNotEmpty(url)) {
                        ImageView imageView = new ImageView(context);
                        Glide.with(context).load(url).into(imageView);
                        detailLayout.addView(imageView);
                    }
                } else if (StringUtils2.isNotEmpty(value)) {
                    TextView detailTv = new TextView(context);
                    value = value.replaceAll("<br>", "\n");
                    if (item.isRightAnswer()) {
                        detailTv.setTextColor(Color.parseColor("#333333"));
                    } else {
                        detailTv.setTextColor(Color.parseColor("#333333"));
                    }
                    detailTv.setTextSize(16);
                    // setLineHeight exists only from API 28, so older devices keep the default
                    // line height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        detailTv.setLineHeight(ScreenUtils.dpToPx(context, 24));
                    }
                    detailTv.setText(value);
                    detailLayout.addView(detailTv);
                }
            }
        }
    }

    /**
     * Text answers are joined with ", ", so ["x", "y"] gives "x, y". The list must not be null. An
     * empty list clears the answer view.
     */
    private void bindTextAnswer(MyHolder holder, Boolean needVip, List<String> answer) {
        holder.answerView.setVisibility(View.VISIBLE);
        if (!answer.isEmpty()) {
            String answerText = TextUtils.join(", ", answer).replaceAll("<p>", "").replaceAll("</p>", "").replaceAll("<br>", "\n").replaceAll("<br/>", "\n");

            // For VIP items the text is never rendered. The answer is hidden, the VIP icon opens
            // the buy flow, and the copy tap is removed. The view keeps its earlier content behind
            // GONE.
            if (needVip != null && needVip) {
                holder.answerView.setVisibility(View.GONE);
                holder.vipIcon.setVisibility(View.VISIBLE);
                holder.vipIcon.setOnClickListener(this::onMyBuyClick);
                holder.answerLayout.setOnClickListener(null);
                return;
            }

            Log.d("dbg..200", answerText);

            // Removes <em>, <p> and line-break tags again and then converts dollar delimiters,
            // double before single, before rendering.
            String html = answerText.replaceAll("</?em>", "")
                    .replaceAll("<p>", "").replaceAll("</p>", "")
                    .replaceAll("<br>", "\n")
                    .replaceAll("<br/>", "\n")
                    .replaceAll("\\$\\$(.*?)\\$\\$", "\\\\[$1\\\\]")
                    .replaceAll("\\$(.*?)\\$", "\\\\($1\\\\)");

            Log.d("dbg..2", html);

            holder.answerView.setLatex(html);

        } else {
            holder.answerView.setLatex("");
        }
    }

    /**
     * Like bindTextAnswer, but without paragraph or <em> stripping. It does not set the answer
     * view visible itself; it relies on the reset in onBindViewHolder.
     */
    private void bindChoiceAnswer(MyHolder holder, Boolean needVip, List<String> answer) {
        if (!answer.isEmpty()) {
            String answerText = TextUtils.join(", ", answer).replaceAll("<br>", "\n").replaceAll("<br/>", "\n");

            if (needVip != null && needVip) {
                holder.answerView.setVisibility(View.GONE);
                holder.vipIcon.setVisibility(View.VISIBLE);
                holder.vipIcon.setOnClickListener(this::onAiBuyClick);
                holder.answerLayout.setOnClickListener(null);
                return;
            }


            String html = answerText.replaceAll("\\$\\$(.*?)\\$\\$", "\\\\[$1\\\\]")
                    .replaceAll("\\$(.*?)\\$", "\\\\($1\\\\)");
            Log.d("dbg..4", html);
            holder.answerView.setLatex(html);
        } else {
            holder.answerView.setLatex("");
        }
    }

    @NonNull
    private static NestedScrollView attachMyScrollListener(MyHolder holder) {
        NestedScrollView scrollView = holder.scrollView;
        // The scroll view keeps one listener, replaced on every bind.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> updateMyTabs(holder, scrollView));

        return scrollView;
    }

    /**
     * Sections are tested from the lowest up, and the first whose top is at or above the scroll
     * offset wins. For example, with tops 0, 400, 900 and 1500 and scrollY 950, the analysis tab
     * is shown. If scrollY is below the title's top, the tab does not change.
     */
    private static void updateMyTabs(MyHolder holder, NestedScrollView scrollView) {
        int titleTop = holder.titleLayout.getTop();
        int answerTop = holder.answerLayout.getTop();
        int analysisTop = holder.analysisView.getTop();
        int aiAnalysisTop = holder.aiAnalysisView.getTop();
        int scrollY = scrollView.getScrollY();
        if (scrollY >= aiAnalysisTop) {
            holder.tabView.showAiAnalysisTab();
        } else if (scrollY >= analysisTop) {
            holder.tabView.showAnalysisTab();
        } else if (scrollY >= answerTop) {
            holder.tabView.showAnswerTab();
        } else if (scrollY >= titleTop) {
            holder.tabView.showTitleTab();
        }
    }

    private static void resetMyAiCopyLabel(RecyclerView.ViewHolder holder) {
        ((MyHolder) holder).aiAnalysisView.copyTv.setText(R.string.copy);
    }

    /**
     * Unlike setMathViewHeight, this always reassigns the layout params.
     */
    private static void setAiTextHeight(RecyclerView.ViewHolder holder, int height) {
        AiHolder aiHolder = (AiHolder) holder;
        ViewGroup.LayoutParams layoutParams = aiHolder.aiTextTitleView.getLayoutParams();
        layoutParams.height = height;
        aiHolder.aiTextTitleView.setLayoutParams(layoutParams);
    }

    @NonNull
    private static NestedScrollView attachAiScrollListener(AiHolder aiHolder) {
        NestedScrollView scrollView = aiHolder.scrollView;
        // As for MyHolder, one listener replaced on every bind.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> updateAiTabs(aiHolder, scrollView));

        return scrollView;
    }

    /**
     * Same test as updateMyTabs with three sections. The reference answer maps to the answer tab.
     */
    private static void updateAiTabs(AiHolder aiHolder, NestedScrollView scrollView) {
        int titleTop = aiHolder.titleIcon.getTop();
        int referenceAnswerTop = aiHolder.referenceAnswerView.getTop();
        int aiAnalysisTop = aiHolder.aiAnalysisView.getTop();
        int scrollY = scrollView.getScrollY();
        if (scrollY >= aiAnalysisTop) {
            aiHolder.tabView.showAiAnalysisTab();
        } else if (scrollY >= referenceAnswerTop) {
            aiHolder.tabView.showAnswerTab();
        } else if (scrollY >= titleTop) {
            aiHolder.tabView.showTitleTab();
        }
    }

    private static void resetCopyLabel(RecyclerView.ViewHolder holder) {
        ((MyHolder) holder).copyTv.setText(R.string.copy);
    }

    /**
     * Copies the answer view's current LaTeX, not the raw answer. The copy label changes for 3000
     * ms and is reset through the label's own handler.
     */
    private static void onMyCopyClick(Context context, RecyclerView.ViewHolder holder, View view) {
        StringUtils2.copyToClipboard(context, ((MyHolder) holder).answerView.getLatex(), true);
        ((MyHolder) holder).copyTv.setText(R.string.copied);
        ((MyHolder) holder).copyTv.postDelayed(() -> {
            resetCopyLabel(holder);
        }, 3000);
    }

    private static void scrollToMyAnswer(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        MyHolder myHolder = (MyHolder) holder;
        int offset = myHolder.answerLayout.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    private static void scrollToMyAnalysis(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        MyHolder myHolder = (MyHolder) holder;
        int offset = myHolder.analysisView.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    private static void resetReferenceCopyLabel(RecyclerView.ViewHolder holder) {
        ((AiHolder) holder).referenceAnswerView.copyTv.setText(R.string.copy);
    }

    /**
     * Copy button of the reference section. It copies the streamed text and restores the label
     * after 3000 ms.
     */
    private static void onReferenceCopyClick(Context context, MathJaxWebView tv, RecyclerView.ViewHolder holder, View view) {
        StringUtils2.copyToClipboard(context, tv.getLatex(), true);
        ((AiHolder) holder).referenceAnswerView.copyTv.setText(R.string.copied);
        tv.postDelayed(() -> {
            resetReferenceCopyLabel(holder);
        }, 3000);
    }

    private static void resetReferenceCopyLabelDelayed(RecyclerView.ViewHolder holder) {
        ((AiHolder) holder).referenceAnswerView.copyTv.setText(R.string.copy);
    }



    /**
     * Tapping the reference text does the same copy and label change as the copy button.
     */
    private static void onReferenceContentClick(Context context, MathJaxWebView tv, RecyclerView.ViewHolder holder, View view) {
        StringUtils2.copyToClipboard(context, tv.getLatex(), true);
        ((AiHolder) holder).referenceAnswerView.copyTv.setText(R.string.copied);
        tv.postDelayed(() -> {
            resetReferenceCopyLabelDelayed(holder);
        }, 3000);
    }

    /**
     * Non-stream taps on the reference section only reach the host callback, if one is set.
     */
    private void onReferenceViewClick() {
        if (callback != null) {
            callback.onClick();
        }
    }

    private static void resetAiCopyLabel(RecyclerView.ViewHolder holder) {
        ((AiHolder) holder).aiAnalysisView.copyTv.setText(R.string.copy);
    }

    /**
     * Bound to the AI analysis content tap. It changes the copy button's text, while the copy
     * button itself uses onAiCopyStateClick and the view's state methods.
     */
    private static void onAiCopyClick(Context context, MathJaxWebView tv, RecyclerView.ViewHolder holder, View view) {
        StringUtils2.copyToClipboard(context, tv.getLatex(), true);
        ((AiHolder) holder).aiAnalysisView.copyTv.setText(R.string.copied);
        tv.postDelayed(() -> {
            resetAiCopyLabel(holder);
        }, 3000);
    }


    /**
     * Regenerate for AI cards: shows the loader, clears the text and restarts the stream from the
     * same URL. The new tag cancels the earlier stream at its next chunk.
     */
    private void requestAiAnalysis(ImageView imageView, MathJaxWebView tv, String askAiUrl, Context context, View v) {
        imageView.setVisibility(View.VISIBLE);
        tv.setLatex("");
        String url = "https://api.quizservice.example/sse/ai/getAnalysis" + "?url=" + askAiUrl;
        streamLatex(context, tv, url, imageView);
    }


    private static void resetAiCopyState(RecyclerView.ViewHolder holder) {
        ((AiHolder) holder).aiAnalysisView.showCopyState();
    }

    /**
     * Copies the streamed AI text and switches the view to its copied state, then back to the copy
     * state after 3000 ms.
     */
    private static void onAiCopyStateClick(Context context, MathJaxWebView tv, RecyclerView.ViewHolder holder, View view) {
        StringUtils2.copyToClipboard(context, tv.getLatex(), true);
        ((AiHolder) holder).aiAnalysisView.showCopiedState();

        tv.postDelayed(() -> {
            resetAiCopyState(holder);
        }, 3000);
    }

    private static void noop() {


    }

    private static void scrollToAiAnalysis(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        AiHolder aiHolder = (AiHolder) holder;
        int offset = aiHolder.aiAnalysisView.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    private void bindAiAnalysis(String askAiUrl, RecyclerView.ViewHolder holder, Context context, Context viewContext, MathJaxWebView tv, ImageView imageView) {
        // A null or empty URL sets no listeners and starts no stream.
        if (askAiUrl == null || askAiUrl.isEmpty()) {
            return;
        }

        ((AiHolder) holder).aiAnalysisView.contentWebView.setOnClickListener(v -> onAiCopyClick(viewContext, tv, holder, v));
        ((AiHolder) holder).aiAnalysisView.copyTv.setOnClickListener(v -> onAiCopyStateClick(viewContext, tv, holder, v));
        ((AiHolder) holder).aiAnalysisView.reGenerateTv.setOnClickListener(v -> requestAiAnalysis(imageView, tv, askAiUrl, context, v));
        // The AI analysis uses a different endpoint from bindReferenceAnswer but the same askAiUrl
        // parameter, appended without encoding.
        String url = "https://api.quizservice.example/sse/ai/getAnalysis" + "?url=" + askAiUrl;


        streamLatex(context, tv, url, imageView);
    }

    private void onAiAnalysisViewClick() {
        if (callback != null) {
            callback.onClick();
        }
    }

    private static void scrollToAiTitle(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        AiHolder aiHolder = (AiHolder) holder;
        int offset = aiHolder.titleIcon.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    private static void scrollToAiReference(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        AiHolder aiHolder = (AiHolder) holder;
        int offset = aiHolder.referenceAnswerView.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    private static void scrollToMyTitle(RecyclerView.ViewHolder holder, NestedScrollView scrollView) {
        MyHolder myHolder = (MyHolder) holder;
        int offset = myHolder.titleLayout.getTop();
        scrollView.smoothScrollTo(0, offset);
    }

    /**
     * Posts a BuyEvent on the default EventBus and then notifies the callback if one is set.
     * onMyBuyClick does the same; this one is used by choice answers.
     */
    private void onAiBuyClick(View view) {
        BuyEvent event = new BuyEvent();
        event.source = "Buy";
        EventBus.getDefault().post(event);
        if (callback != null) {
            callback.onClick();
        }
    }

    private void onMyAnalysisViewClick() {
        if (callback != null) {
            callback.onClick();
        }
    }

    /**
     * Buy handler used by text answers. It sends the same event and callback as onAiBuyClick.
     */
    private void onMyBuyClick(View view) {
        BuyEvent event = new BuyEvent();
        event.source = "Buy";
        EventBus.getDefault().post(event);
        if (callback != null) {
            callback.onClick();
        }
    }

    public void setCallback(FloatClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own layout type, which must be 0, 1 or 2 for onCreateViewHolder to
        // accept it.
        return results.get(position).getItemType();
    }

    /**
     * Copies the given items into the adapter's list, so later changes to the caller's list have
     * no effect. A null list throws at addAll. Every visible row is then rebound.
     */
    public void setResults(List<FloatResultTiResult> results) {
        this.results.clear();
        this.results.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

}
