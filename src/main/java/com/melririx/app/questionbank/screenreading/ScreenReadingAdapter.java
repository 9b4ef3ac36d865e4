/*
 * Renders questions as cards in a RecyclerView. onBindViewHolder clears the reused card, then
 * picks a helper by the question's type value to get the title, answers and options. Judgment and
 * choice questions show coloured option rows, and their answer text is written to a view that
 * stays hidden. Short-answer and fill-in-the-blank questions show a tappable answer that copies to
 * the clipboard and shows a copied icon for three seconds. Titles and option details are split
 * into text parts and <img> parts, and image parts are loaded with Glide. The adapter owns its
 * question list, and replaceQuestions swaps it out wholesale.
 */
package com.melririx.app.questionbank.screenreading;

import questionhelper.ChoiceHelper;
import questionhelper.FillBlankHelper;
import questionhelper.JudgmentHelper;
import questionhelper.ShortAnswerHelper;

import questionui.HighlightUtils;
import questionui.QuestionType;

import app.util.ScreenUtils;
import app.util.StringUtils2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melririx.app.R;
import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.OptionWrapperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import java.util.ArrayList;
import java.util.List;

public class ScreenReadingAdapter extends RecyclerView.Adapter<ScreenReadingAdapter.ViewHolder> {
    /**
     * getQuestions returns this live list, so changes made through it skip the notify call in
     * replaceQuestions.
     */
    private List<QuestionItem> questions = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ScrollView scrollView;
        TextView answerView;
        LinearLayout titleLayout;
        LinearLayout optionsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            scrollView = itemView.findViewById(R.id.cardScrollView);
            answerView = itemView.findViewById(R.id.tv_answer);
            titleLayout = itemView.findViewById(R.id.ll_title);
            optionsLayout = itemView.findViewById(R.id.ll_options);
        }
    }

    /**
     * Joins answers with ", " and turns "<br>" and "<br/>" into newlines, so ["A", "B<br>C"] shows
     * the label followed by "A, B\nC". An empty list leaves only the label.
     */
    private void bindAnswerText(@NonNull ViewHolder holder, List<String> answers) {
        if (!answers.isEmpty()) {
            String answerStr = TextUtils.join(", ", answers).replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
            holder.answerView.setText(String.format("[\u7b54\u6848] %s", answerStr));
        } else {
            holder.answerView.setText("[\u7b54\u6848] "); // 占位
        }
    }

    /**
     * Each option becomes a horizontal row holding its option text and a vertical column of detail
     * parts. Right answers are drawn in yellow and all others in white.
     */
    private void bindOptions(@NonNull ViewHolder holder, List<OptionWrapperItem> options, Context ctx) {
        for (OptionWrapperItem optionWrapperItem : options) {
            OptionItem optionItem = optionWrapperItem.getOptionItem();
            String option = optionItem.getOption();
            String detail = optionItem.getDetail();

            LinearLayout optionLayout = new LinearLayout(ctx);
            optionLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            optionLayoutParams.topMargin = ScreenUtils.dpToPx(ctx, 4);
            optionLayout.setLayoutParams(optionLayoutParams);

            TextView optionTextView = new TextView(ctx);
            if (optionWrapperItem.isRightAnswer()) {
                optionTextView.setTextColor(Color.parseColor("#FAFF00"));
            } else {
                optionTextView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            optionTextView.setTextSize(14);

            // The trailing space keeps the option text apart from its detail column.
            optionTextView.setText(String.format("%s ", option));

            // option 加入到 optionLayout
            optionLayout.addView(optionTextView);

            // 将 optionLayout 加入到容器中
            holder.optionsLayout.addView(optionLayout);

            // The row is already in the container, and the detail column is added to it
            // afterwards; LinearLayout accepts children added in either order.
            LinearLayout detailLayout = new LinearLayout(ctx);
            detailLayout.setOrientation(LinearLayout.VERTICAL);
            detailLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );

            optionLayout.addView(detailLayout);

            // Parts starting with "<img" become ImageViews only when a URL can be taken from them.
            // Other non-empty parts become TextViews, and empty parts add nothing.
            List<String> detailParts = HighlightUtils.splitImages(detail);
            for (String part : detailParts) {
                if (part.startsWith("<img")) {
                    String imageUrl = HighlightUtils.extractImageUrl(part);
                    if (StringUtils2.isNotEmpty(imageUrl)) {
                        ImageView imageView = new ImageView(ctx);
                        Glide.with(ctx)
                                .load(imageUrl)
                                .into(imageView);
                        detailLayout.addView(imageView);
                    }
                } else if (StringUtils2.isNotEmpty(part)) {
                    TextView partTextView = new TextView(ctx);
                    part = part.replaceAll("<br>", "\n");
                    if (optionWrapperItem.isRightAnswer()) {
                        partTextView.setTextColor(Color.parseColor("#FAFF00"));
                    } else {
                        partTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    partTextView.setText(part);
                    detailLayout.addView(partTextView);
                }
            }

        }
    }

    /**
     * No-op listener put in place on every bind, so a recycled card that showed a short answer
     * stops copying when tapped.
     */
    private static void ignoreClick(View view) {

    }

    /**
     * The two trailing spaces separate the answer from the icon. The last space is covered by an
     * ImageSpan sized 38x20 dp, and if the drawable is missing the text stays plain.
     */
    private static SpannableString buildCopyAnswer(Context ctx, String answer) {
        String answerStr = "[\u7b54\u6848]" + answer + "  "; // 末尾的空格用于放置复制图标
        SpannableString spannableAnswerStr = new SpannableString(answerStr);

        // 设置复制图标
        Drawable drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_copy);
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(ctx, 38), ScreenUtils.dpToPx(ctx, 20));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableAnswerStr.setSpan(imageSpan, spannableAnswerStr.length() - 1, spannableAnswerStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableAnswerStr;
    }

    /**
     * Same layout as buildCopyAnswer, with the copied icon on a wider 46 dp span.
     */
    private static SpannableString buildCopiedAnswer(Context ctx, String answer) {
        String answerStr = "[\u7b54\u6848]" + answer + "  "; // 末尾的空格用于放置已复制图标
        SpannableString spannableAnswerStr = new SpannableString(answerStr);

        // 设置已复制图标
        Drawable drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_copied);
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(ctx, 46), ScreenUtils.dpToPx(ctx, 20));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableAnswerStr.setSpan(imageSpan, spannableAnswerStr.length() - 1, spannableAnswerStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableAnswerStr;
    }

    private static void restoreAnswer(Context ctx, String answer, ViewHolder holder) {
        // 恢复为原始答案文本
        holder.answerView.setText(buildCopyAnswer(ctx, answer));
    }

    /**
     * Copies the text currently shown, minus the label prefix, rather than the answer argument. If
     * the label is missing, an empty string is copied.
     */
    private static void copyAnswer(ViewHolder holder, Context ctx, String answer, View v) {
        String currentAnswer = holder.answerView.getText().toString();

        if (currentAnswer.startsWith("[\u7b54\u6848]")) {
            currentAnswer = currentAnswer.substring("[\u7b54\u6848]".length());
        } else {
            currentAnswer = "";
        }

        StringUtils2.copyToClipboard(ctx, currentAnswer, true);

        SpannableString copiedAnswer = buildCopiedAnswer(ctx, answer);
        holder.answerView.setText(copiedAnswer);

        // 在 3 秒后恢复为原始答案文本
        // Only while the card still shows this answer: by then the holder may show another question.
        holder.answerView.postDelayed(() -> {
            // Compares characters only, not spans. If the holder was rebound to a question with
            // different text, the check fails and the other card is left alone.
            if (copiedAnswer.toString().contentEquals(holder.answerView.getText())) {
                restoreAnswer(ctx, answer, holder);
            }
        }, 3000);
    }

    /**
     * Drops "<p>" and "</p>" and turns "<br>" and "<br/>" into newlines, so ["<p>x</p>", "y"]
     * becomes "x, y".
     */
    private static void bindAnswerWithCopy(@NonNull ViewHolder holder, List<String> sourceAnswers, Context ctx) {
        String answer = TextUtils.join(", ", sourceAnswers)
                .replaceAll("<p>", "")
                .replaceAll("</p>", "")
                .replaceAll("<br>", "\n")
                .replaceAll("<br/>", "\n");
        SpannableString spannableCopyAnswer = buildCopyAnswer(ctx, answer);

        holder.answerView.setText(spannableCopyAnswer);

        // 点击复制
        holder.answerView.setOnClickListener(v -> copyAnswer(holder, ctx, answer, v));
    }

    /**
     * The label goes only before the part at index 0, and index counts every part, skipped ones
     * too. With parts ["", "text"], the empty part uses index 0, so "text" gets no label. An image
     * at index 0 gets its label as a separate TextView placed before it.
     */
    private void bindTitle(@NonNull ViewHolder holder, String title, Context ctx) {
        // Null or empty titles are normalised to "" and then add no views.
        if (StringUtils2.isEmpty(title)) {
            title = "";
        }

        if (StringUtils2.isNotEmpty(title)) {
            int index = 0;
            List<String> parts = HighlightUtils.splitImages(title);
            for (String part : parts) {
                if (part.startsWith("<img")) {
                    String imageUrl = HighlightUtils.extractImageUrl(part);
                    if (StringUtils2.isNotEmpty(imageUrl)) {
                        ImageView imageView = new ImageView(ctx);
                        Glide.with(ctx)
                                .load(imageUrl)
                                .into(imageView);
                        if (index == 0) {
                            TextView partTextView = new TextView(ctx);
                            String partTitle = "[\u9898\u76ee] ";
                            partTextView.setText(partTitle);
                            holder.titleLayout.addView(partTextView);
                        }
                        holder.titleLayout.addView(imageView);
                    }
                } else if (StringUtils2.isNotEmpty(part)) {
                    TextView partTextView = new TextView(ctx);

                    part = part.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
                    if (index == 0) {
                        String partTitle = "[\u9898\u76ee] ";
                        part = partTitle + part;
                    }

                    // The title colours are passed to highlightText as hex strings.
                    CharSequence spannable = HighlightUtils.highlightText(
                            part, "#22C78F", "#ffffff");


                    partTextView.setText(spannable);
                    holder.titleLayout.addView(partTextView);
                }

                index++;
            }
        }
    }

    public List<QuestionItem> getQuestions() {
        return questions;
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    public QuestionItem getQuestion(int position) {
        if (position >= 0 && position < questions.size()) {
            return questions.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context ctx = holder.itemView.getContext();

        QuestionItem question = this.questions.get(position);
        int questionType = question.getType();

        // reset 一些状态
        holder.titleLayout.removeAllViews();

        // The options stay INVISIBLE, still taking space, until a branch sets them. Choice and
        // judgment set VISIBLE, text types set GONE, and an unknown type leaves them invisible.
        holder.optionsLayout.setVisibility(View.INVISIBLE);
        holder.optionsLayout.removeAllViews();

        // Hidden by default; only the copyable-answer branches make the answer visible.
        holder.answerView.setVisibility(View.GONE);
        holder.answerView.setOnClickListener(ScreenReadingAdapter::ignoreClick);

        // Judgment and choice questions take the same steps through different helpers.
        if (questionType == QuestionType.JUDGMENT.getValue()) {
            JudgmentHelper helper = new JudgmentHelper(question);
            List<String> answers = helper.getAnswers();
            bindAnswerText(holder, answers);

            String title = helper.getQuestion();
            bindTitle(holder, title, ctx);

            holder.optionsLayout.setVisibility(View.VISIBLE);
            List<OptionWrapperItem> options = helper.getOptions();
            bindOptions(holder, options, ctx);

        } else if (questionType == QuestionType.SINGLE_CHOICE.getValue()
                || questionType == QuestionType.MULTIPLE_CHOICE.getValue()) {

            ChoiceHelper helper = new ChoiceHelper(question);
            List<String> answers = helper.getAnswers();
            bindAnswerText(holder, answers);

            String title = helper.getQuestion();
            bindTitle(holder, title, ctx);

            holder.optionsLayout.setVisibility(View.VISIBLE);
            List<OptionWrapperItem> options = helper.getOptions();
            bindOptions(holder, options, ctx);

        } else if (questionType == QuestionType.SHORT_ANSWER.getValue()) {
            ShortAnswerHelper helper = new ShortAnswerHelper(question);
            List<String> sourceAnswers = helper.getAnswers();

            String title = helper.getQuestion();
            bindTitle(holder, title, ctx);

            holder.optionsLayout.setVisibility(View.GONE);

            bindAnswerWithCopy(holder, sourceAnswers, ctx);
            holder.answerView.setVisibility(View.VISIBLE);

        } else if (questionType == QuestionType.FILL_IN_THE_BLANK.getValue()) {
            // The answer is bound before the title here, which is harmless because the two write
            // to separate views.
            FillBlankHelper helper = new FillBlankHelper(question);
            List<String> sourceAnswers = helper.getAnswers();
            bindAnswerWithCopy(holder, sourceAnswers, ctx);

            String title = helper.getQuestion();
            bindTitle(holder, title, ctx);

            holder.optionsLayout.setVisibility(View.GONE);
            holder.answerView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.screen_reading_search_card_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Clears before copying, so passing the list returned by getQuestions would empty it first and
     * leave no questions. notifyDataSetChanged then rebinds every card.
     */
    public void replaceQuestions(List<QuestionItem> newQuestions) {
        this.questions.clear();
        this.questions.addAll(newQuestions);
        notifyDataSetChanged();
    }
}
