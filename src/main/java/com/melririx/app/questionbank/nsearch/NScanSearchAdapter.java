/*
 * Turns QuestionItem search results into RecyclerView rows, building each row's title, option and
 * answer views in code from the question's HTML-like text. onBindViewHolder wraps the item in a
 * helper picked by its numeric type, and that helper supplies the question text, the options and
 * the answer strings. bindContent and bindOptions split the text into text and <img> segments and
 * add a TextView or a Glide-loaded ImageView for each, while bindAnswer fills the answer label.
 * The items list is the only shared state: setItems replaces it, isSameList compares against it by
 * tid, and getItem reads it.
 */
package com.melririx.app.questionbank.nsearch;

import questionui.HighlightUtils;
import questionui.QuestionType;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import questionhelper.ChoiceHelper;
import questionhelper.FillBlankHelper;
import questionhelper.JudgmentHelper;
import questionhelper.ShortAnswerHelper;

import com.bumptech.glide.Glide;
import com.melririx.app.R;
import com.melririx.app.floatwindow.SearchParams;
import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.OptionWrapperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import app.util.ScreenUtils;
import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NScanSearchAdapter extends RecyclerView.Adapter<NScanSearchAdapter.MyViewHolder> {

    /**
     * Owned by the adapter and never reassigned; setItems copies the caller's elements in, so
     * later changes to the caller's list do not reach the rows, while the QuestionItem objects
     * themselves are shared.
     */
    private List<QuestionItem> items = new ArrayList<>();

    /**
     * Splits text into plain and highlighted pieces in order, so joining the pieces gives the text
     * without its <em> tags. Example: "a<em>b</em>c" gives ("a", false), ("b", true), ("c",
     * false), and an empty string gives an empty list.
     */
    private List<SearchParams> parseHighlights(String text) {
        List<SearchParams> list = new ArrayList<>();
        // Group 1 is the text inside one <em>...</em> pair. Group 2 is a run without '<', or a
        // single '<' that opens no full pair, so every character lands in some piece. Because '.'
        // does not match a line break, a pair spanning lines stays plain text with its tags, and
        // "<em></em>" yields an empty highlighted piece.
        Pattern pattern = Pattern.compile("<em>(.*?)</em>|([^<]+|<)");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            if (matcher.group(1) != null) {
                list.add(new SearchParams(matcher.group(1), true));
            } else if (matcher.group(2) != null) {
                list.add(new SearchParams(matcher.group(2), false));
            }
        }

        return list;
    }

    /**
     * Adds one horizontal row per option to the options layout: a key label and, beside it, a
     * vertical column with the option detail's text and image segments in their original order.
     * The key and the text are #FAFF00 when the option is a right answer and #FFFFFF otherwise,
     * and images are not tinted. Nothing is removed here, so the layout must be cleared before
     * this is called.
     */
    private void bindOptions(@NonNull MyViewHolder holder, List<OptionWrapperItem> optionItems, Context context) {
        //创建tv
        for (OptionWrapperItem item : optionItems) {
            OptionItem optionItem = item.getOptionItem();
            String key = optionItem.getOption();
            String value = optionItem.getDetail();


            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin = ScreenUtils.dpToPx(context, 4);
            linearLayout.setLayoutParams(linearLayoutParams);



            TextView keyTextView = new TextView(context);
            if (item.isRightAnswer()) {
                keyTextView.setTextColor(Color.parseColor("#FAFF00"));
            } else {
                keyTextView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            keyTextView.setTextSize(14);
            // The trailing space separates the key from the detail, so key "A" shows as "A ".
            String formatString = String.format("%s ",key);
            keyTextView.setText(formatString);
            linearLayout.addView(keyTextView);

            getOptionsLayout(holder).addView(linearLayout);

            LinearLayout questionLayout = new LinearLayout(context);
            questionLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams questionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            questionLayout.setLayoutParams(questionLayoutParams);

            linearLayout.addView(questionLayout);

            // Segments that start with "<img" become pictures and the rest become text; empty text
            // segments and img tags without a source URL add nothing.
            List<String> segments = HighlightUtils.splitImages(value);
            for (String segment : segments) {
                if (segment.startsWith("<img")) {
                    // 是图片标签
                    String src = HighlightUtils.extractImageUrl(segment);
                    if (StringUtils2.isNotEmpty(src)) {
                        // 创建并设置ImageView
                        ImageView imageView = new ImageView(context);
                        // Glide fetches and decodes in the background and sets the drawable when
                        // ready, so the row can grow after binding.
                        Glide.with(context).load(src).into(imageView);
                        questionLayout.addView(imageView);
                    }
                } else {
                    if (StringUtils2.isNotEmpty(segment)) {
                        // 是文本内容
                        TextView textView = new TextView(context);
                        // Only the "<br>" form becomes a line break here, and the text goes to
                        // setText as a plain String, so any other markup shows literally.
                        segment = segment.replaceAll("<br>", "\n");
                        if (item.isRightAnswer()) {
                            textView.setTextColor(Color.parseColor("#FAFF00"));
                        } else {
                            textView.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        textView.setText(segment);
                        questionLayout.addView(textView);
                    }
                }
            }
        }
    }

    /**
     * Fills the title layout with the question. Text segments get "<br>" and "<br/>" turned into
     * line breaks and are styled by HighlightUtils.highlightText with #22C78F and #ffffff, and
     * image segments become Glide-loaded ImageViews. An empty question adds a single empty
     * TextView and returns.
     */
    private void bindContent(String contentString, Context context, LinearLayout titleLayout) {
        if (StringUtils2.isEmpty(contentString)) {
            TextView textView = new TextView(context);
            highlightText(textView, "");
            titleLayout.addView(textView);
            return;
        }

        // j counts every segment, including ones that add no view, so the j == 0 checks match only
        // the first segment of the split.
        int j = 0;
        if (StringUtils2.isNotEmpty(contentString)) {
            List<String> segments = HighlightUtils.splitImages(contentString);
            for (String segment : segments) {
                if (segment.startsWith("<img")) {
                    // 是图片标签
                    String src = HighlightUtils.extractImageUrl(segment);
                    if (StringUtils2.isNotEmpty(src)) {
                        // 创建并设置ImageView
                        ImageView imageView = new ImageView(context);
                        Glide.with(context).load(src).into(imageView);
                        // A question that opens with an image gets an empty TextView above it, so
                        // the title still begins with a text line.
                        if (j == 0) {
                            TextView textView = new TextView(context);
                            highlightText(textView, "");
                            titleLayout.addView(textView);
                        }
                        titleLayout.addView(imageView);
                    }
                } else {
                    if (StringUtils2.isNotEmpty(segment)) {
                        // 是文本内容
                        TextView textView = new TextView(context);
                        segment = segment.replaceAll("<br>", "\n");
                        segment = segment.replaceAll("<br/>", "\n");
                        if (j == 0) {
                            segment = "" + segment;
                        }
                        CharSequence spannedText = HighlightUtils.highlightText(segment, "#22C78F", "#ffffff");
                        textView.setText(spannedText);
                        titleLayout.addView(textView);
                    }
                }
                j++;
            }
        }
    }

    /**
     * These static accessors return the views that MyViewHolder caches; the bind helpers and
     * onBindViewHolder go through them instead of reading the fields.
     */
    private static TextView getOptionsText(@NonNull MyViewHolder holder) {
        return holder.optionsText;
    }

    private static LinearLayout getOptionsLayout(@NonNull MyViewHolder holder) {
        return holder.optionsLayout;
    }

    private static LinearLayout getTitleLayout(@NonNull MyViewHolder holder) {
        return holder.titleLayout;
    }

    private static TextView getAnswerText(@NonNull MyViewHolder holder) {
        return holder.answerText;
    }

    private static IconLabelTextView getAnswerLabel(@NonNull MyViewHolder holder) {
        return holder.answerLabel;
    }

    /**
     * Writes the joined answers to the given TextView, and writes the same text after the "答案："
     * prefix to the answer label. Example: ["A", "C"] gives the label "答案：A, C" and the text "A,
     * C"; an empty list gives the label "答案：" and empty text. The list must not be null.
     */
    private static void bindAnswer(@NonNull MyViewHolder holder, List<String> answer, TextView textView) {
        String answerLabelString;
        String answerString;
        if (!answer.isEmpty()) {
            answerLabelString = String.format("答案：%s", TextUtils.join(", ", answer));
            answerString = TextUtils.join(", ", answer);
            textView.setText(answerString);
        } else {
            answerString = "";
            textView.setText(answerString);
            answerLabelString = "答案：";
        }
        getAnswerLabel(holder).setText(answerLabelString);
    }

    /**
     * Out-of-range positions such as RecyclerView.NO_POSITION (-1) return null instead of
     * throwing, so callers must check the result.
     */
    public QuestionItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * True when newList holds the same questions (by tid) in the same order as the shown ones.
     */
    public boolean isSameList(List<QuestionItem> newList) {
        if (items == null) {
            return false;
        }
        if (items.size() == newList.size()) {
            for (int i = 0; i < newList.size(); i++) {
                QuestionItem questionItem = items.get(i);
                QuestionItem newQuestionItem = newList.get(i);
                // Only tids are compared, so a list with the same questions in the same order
                // counts as the same even if their contents changed.
                if (!questionItem.getTid().equals(newQuestionItem.getTid())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Holders are recycled, so every bind first clears the views added by the previous bind and
     * resets visibility before the type-specific branch. For an unknown type the title and the
     * answer label stay empty and the options layout stays INVISIBLE, still taking space.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        QuestionItem questionItem = items.get(position);
        int questionType = questionItem.getType();

        LinearLayout titleLayout = getTitleLayout(holder);
        TextView answerText = getAnswerText(holder);
        TextView optionsText = getOptionsText(holder);

        getOptionsLayout(holder).setVisibility(View.INVISIBLE);
        getOptionsLayout(holder).removeAllViews();
        titleLayout.removeAllViews();
        titleLayout.setVisibility(View.VISIBLE);
        answerText.setText("");
        getAnswerLabel(holder).setText("");
        getAnswerText(holder).setVisibility(View.VISIBLE);

        // Judgment and choice questions hide answerText with GONE, so their answers show only in
        // the label, and their options are rebuilt as rows; single and multiple choice share
        // ChoiceHelper.
        if (questionType == QuestionType.JUDGMENT.getValue()) {
            JudgmentHelper judgmentHelper = new JudgmentHelper(questionItem);
            List<String> answer = judgmentHelper.getAnswers();

            getAnswerText(holder).setVisibility(View.GONE);

            bindAnswer(holder, answer, answerText);
            bindContent(judgmentHelper.getQuestion(), titleLayout.getContext(), titleLayout);

            getOptionsLayout(holder).setVisibility(View.VISIBLE);
            bindOptions(holder, judgmentHelper.getOptions(), context);

            optionsText.setVisibility(View.GONE);
        } else if (questionType == QuestionType.SINGLE_CHOICE.getValue() || questionType == QuestionType.MULTIPLE_CHOICE.getValue()) {
            ChoiceHelper choiceHelper = new ChoiceHelper(questionItem);
            List<String> answer = choiceHelper.getAnswers();
            getAnswerText(holder).setVisibility(View.GONE);
            bindAnswer(holder, answer, answerText);
            bindContent(choiceHelper.getQuestion(), titleLayout.getContext(), titleLayout);
            getOptionsLayout(holder).setVisibility(View.VISIBLE);

            bindOptions(holder, choiceHelper.getOptions(), context);

            optionsText.setVisibility(View.GONE);
        } else if (questionType == QuestionType.SHORT_ANSWER.getValue()) {

            // Short-answer and fill-in-the-blank rows keep answerText visible beside the label and
            // drop the options area with GONE, so it takes no space.
            ShortAnswerHelper shortAnswerHelper = new ShortAnswerHelper(questionItem);
            List<String> answer = shortAnswerHelper.getAnswers();
            bindAnswer(holder, answer, answerText);
            bindContent(shortAnswerHelper.getQuestion(), titleLayout.getContext(), titleLayout);

            optionsText.setVisibility(View.GONE);
            getOptionsLayout(holder).setVisibility(View.GONE);

        } else if (questionType == QuestionType.FILL_IN_THE_BLANK.getValue()) {

            FillBlankHelper fillBlankHelper = new FillBlankHelper(questionItem);
            List<String> answer = fillBlankHelper.getAnswers();
            bindAnswer(holder, answer, answerText);
            bindContent(fillBlankHelper.getQuestion(), titleLayout.getContext(), titleLayout);

            optionsText.setVisibility(View.GONE);
            getOptionsLayout(holder).setVisibility(View.GONE);
        }
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the layout root's LayoutParams be created against it.
        View view = inflater.inflate(R.layout.scan_search_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five child views once per inflated row. A recycled holder keeps them, and each
     * bind only changes their contents and visibility.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView answerText;
        private final LinearLayout titleLayout;
        private final TextView optionsText;
        private final LinearLayout optionsLayout;
        private final IconLabelTextView answerLabel;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_answer);
            titleLayout = itemView.findViewById(R.id.ll_title);
            optionsText = itemView.findViewById(R.id.tv_options);
            optionsLayout = itemView.findViewById(R.id.ll_options);
            answerLabel = itemView.findViewById(R.id.iltv_answer);
        }
    }

    /**
     * Shows text with the <em> pieces in #22C78F and the rest in #000000, with the tags removed.
     * Example: "a<em>bc</em>" shows "abc" with [0,1) black and [1,3) green; an empty string shows
     * nothing.
     */
    public void highlightText(TextView textView, String text) {
        List<SearchParams> pieces = parseHighlights(text);

        // 创建 SpannableStringBuilder
        StringBuilder stringBuilder = new StringBuilder();
        for (SearchParams item : pieces) {
            stringBuilder.append(item.getText());
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder.toString());

        // 设置样式
        int start = 0;
        for (SearchParams item : pieces) {
            int end = start + item.getText().length();
            if (item.isHighlighted()) {
                // 高亮部分设置为绿色
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#22C78F")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 非高亮部分设置为黑色
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end;
        }

        // 设置 TextView 显示内容
        textView.setText(spannableStringBuilder);
    }

    /**
     * Replaces all rows and redraws every visible one; data must not be null, since addAll throws
     * on null.
     */
    public void setItems(List<QuestionItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }
}
