/*
 * Fills question cards in a RecyclerView from QuestionItem entries. onBindViewHolder chooses a
 * helper by question type and uses it to get the question text, the answers and the options.
 * Question text and option text are split into text and image segments, which become TextViews or
 * Glide-loaded ImageViews added to the card's layouts. Holders are recycled, so each bind first
 * clears the title and option layouts. Tapping the answer area copies the answer text to the
 * clipboard.
 */
package com.melririx.app.questionbank.camera;

import questionui.HighlightUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import questionhelper.ChoiceHelper;
import questionhelper.FillBlankHelper;
import questionhelper.JudgmentHelper;
import questionhelper.ShortAnswerHelper;

import com.bumptech.glide.Glide;
import com.melririx.app.R;
import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.OptionWrapperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import app.util.ScreenUtils;
import app.util.StringUtils2;

import questionui.QuestionType;

import java.util.List;

public class CameraSearchCardAdapter
        extends RecyclerView.Adapter<CameraSearchCardAdapter.ViewHolder> {

    /**
     * Copies whatever the answer TextView currently shows. After bindAnswerText, that includes the
     * two trailing characters that carry the icon.
     */
    private static void copyAnswer(ViewHolder holder, Context context, View v) {
        StringUtils2.copyToClipboard(context, holder.answerText.getText().toString());
    }

    private static void copyText(Context context, ViewHolder holder, View v) {
        StringUtils2.copyToClipboard(context, holder.answerText.getText().toString());
    }

    /**
     * Kept by reference, not copied, so changes made by the caller appear only once the adapter is
     * notified.
     */
    private List<QuestionItem> items;

    public CameraSearchCardAdapter(List<QuestionItem> items) {
        this.items = items;
    }

    /**
     * Used for short-answer and fill-in questions. It joins the answers with ", ", removes <p> and
     * </p> tags, and turns <br> and <br/> into line breaks. It then appends two spaces and draws
     * the copy icon over the last one; for example, ["A","B"] becomes "A, B  ", length 6, with the
     * icon span on index 5. An empty list clears the text.
     */
    private void bindAnswerText(@NonNull ViewHolder holder, List<String> trueTexts) {
        Context context = holder.answerText.getContext();
        holder.answerText.setVisibility(View.VISIBLE);
        holder.answerText.setOnClickListener(v -> copyText(context, holder, v));
        if (!trueTexts.isEmpty()) {
            String displayText = TextUtils.join(", ", trueTexts)
                    .replaceAll("<p>", "")
                    .replaceAll("</p>", "")
                    .replaceAll("<br>", "\n")
                    .replaceAll("<br/>", "\n");

            // 创建一个 SpannableString 对象
            SpannableString spannableString = new SpannableString(displayText + "  ");

            // 获取 Drawable 对象
            Drawable drawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.copy_text
            );

            // 设置 Drawable 的边界
            if (drawable != null) {
                // The icon is drawn at 40×13dp. If the drawable cannot be loaded, the text shows
                // without an icon.
                drawable.setBounds(
                        0,
                        0,
                        ScreenUtils.dpToPx(context, 40),
                        ScreenUtils.dpToPx(context, 13)
                );

                // 将 ImageSpan 应用到 SpannableString 中
                spannableString.setSpan(
                        new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                        spannableString.length() - 1,
                        spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }

            // 设置 TextView 的文本为新的 SpannableString
            holder.answerText.setText(spannableString);
        } else {
            holder.answerText.setText("");
        }
    }

    /**
     * Used for choice and judgment questions. It applies only the <br> and <br/> conversion, adds
     * no copy icon, does not change visibility and does not attach a tap listener to the text.
     */
    private void bindPlainText(@NonNull ViewHolder holder, List<String> trueTexts) {
        String joinedTexts =
                trueTexts.isEmpty()
                        ? ""
                        : TextUtils.join(", ", trueTexts)
                        .replaceAll("<br>", "\n")
                        .replaceAll("<br/>", "\n");
        holder.answerText.setText(
                String.format("%s", joinedTexts)
        );
    }

    /**
     * Builds one row per option: a tag TextView such as "A " followed by a vertical column holding
     * the option's text and image segments. The tag and text are orange (#FD7601) when the option
     * is a right answer and black otherwise. Each row is added to optionsLayout before its column
     * is filled.
     */
    private void addOptionViews(
            @NonNull CameraSearchCardAdapter.ViewHolder holder,
            List<OptionWrapperItem> opts,
            Context context) {
        for (OptionWrapperItem opt : opts) {
            OptionItem optionItem = opt.getOptionItem();
            String tag = optionItem.getOption();
            String text = optionItem.getDetail();
            LinearLayout optLayout = new LinearLayout(context);
            optLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParam.topMargin = ScreenUtils.dpToPx(context, 4);
            optLayout.setLayoutParams(layoutParam);
            TextView optTagTv = new TextView(context);

            if (opt.isRightAnswer()) {
                optTagTv.setTextColor(Color.parseColor("#FD7601"));
            } else {
                optTagTv.setTextColor(Color.parseColor("#000000"));
            }
            optTagTv.setTextSize(14);
            optTagTv.setText(
                    String.format("%s ", tag)
            );
            optLayout.addView(optTagTv);
            holder.optionsLayout.addView(optLayout);
            LinearLayout optContentLayout = new LinearLayout(context);
            optContentLayout.setOrientation(LinearLayout.VERTICAL);
            optContentLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            optLayout.addView(optContentLayout);
            List<String> segments = HighlightUtils.splitImages(text);
            for (String segment : segments) {
                // A segment that starts with "<img" is treated as an image; if no URL can be
                // extracted from it, nothing is added for that segment.
                if (segment.startsWith("<img")) {
                    // 处理图片标签
                    String imageUrl = HighlightUtils.extractImageUrl(segment);
                    if (StringUtils2.isNotEmpty(imageUrl)) {
                        ImageView imageView = new ImageView(context);
                        Glide
                                .with(context)
                                .load(imageUrl)
                                .into(imageView);
                        optContentLayout.addView(imageView);
                    }
                } else {
                    // 处理普通文本
                    if (StringUtils2.isNotEmpty(segment)) {
                        TextView optContentTv = new TextView(context);
                        // Only <br> is converted here, not <br/>, unlike in the question text.
                        String segmentText = segment.replaceAll("<br>", "\n");
                        if (opt.isRightAnswer()) {
                            optContentTv.setTextColor(Color.parseColor("#FD7601"));
                        } else {
                            optContentTv.setTextColor(Color.parseColor("#000000"));
                        }
                        optContentTv.setText(segmentText);
                        optContentLayout.addView(optContentTv);
                    }
                }
            }
        }
    }

    /**
     * Fills titleLayout with the question's segments. Null or empty content adds nothing, leaving
     * the title area empty.
     */
    private void addContentViews(
            @NonNull ViewHolder holder,
            String content,
            Context context) {
        if (StringUtils2.isEmpty(content)) {
            content = "";
        }
        // Counts every segment, including empty ones that add no view, so i == 0 means only the
        // first segment returned by splitImages.
        int i = 0;
        if (StringUtils2.isNotEmpty(content)) {
            List<String> segments = HighlightUtils.splitImages(content);
            for (String segment : segments) {
                if (segment.startsWith("<img")) {
                    // 处理图片标签
                    String imageUrl = HighlightUtils.extractImageUrl(segment);
                    if (StringUtils2.isNotEmpty(imageUrl)) {
                        ImageView imageView = new ImageView(context);
                        Glide
                                .with(context)
                                .load(imageUrl)
                                .into(imageView);
                        // When the very first segment is an image, a single-space TextView is
                        // added before it in titleLayout.
                        if (i == 0) {
                            TextView tv = new TextView(context);
                            tv.setText(" ");
                            tv.setTextColor(Color.parseColor("#000000"));
                            holder.titleLayout.addView(tv);
                        }
                        holder.titleLayout.addView(imageView);
                    }
                } else {
                    // 处理普通文本
                    if (StringUtils2.isNotEmpty(segment)) {
                        TextView titleTextView = new TextView(context);
                        String segmentText = segment
                                .replaceAll("<br>", "\n")
                                .replaceAll("<br/>", "\n");
                        // The text passes through HighlightUtils.highlightText with green and
                        // black colour arguments, and the result is set as a CharSequence so any
                        // spans it adds are kept.
                        CharSequence spannableString = HighlightUtils.highlightText(segmentText, "#22C78F",
                                "#000000");

                        titleTextView.setText(spannableString);
                        holder.titleLayout.addView(titleTextView);
                    }
                }
                i++;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        QuestionItem questionItem = this.items.get(position);

        int type = questionItem.getType();
        // Holders are reused, so old title and option views are removed before rebuilding. Options
        // start INVISIBLE, and each known type then sets them to VISIBLE or GONE. An unknown type
        // leaves them INVISIBLE and sets no answer.
        holder.titleLayout.removeAllViews();
        holder.optionsLayout.setVisibility(View.INVISIBLE);
        holder.optionsLayout.removeAllViews();
        // This listener is set on every bind. For short-answer and fill-in types, the answer text
        // also gets its own copy listener in bindAnswerText.
        holder.answerLayout.setOnClickListener(
                v -> copyAnswer(holder, context, v)
        );
        // Judgment and choice questions show plain answer text plus option rows. Short-answer and
        // fill-in questions show answer text with a copy icon and hide the options with GONE.
        if (type == QuestionType.JUDGMENT.getValue()) {
            /* 判断 */
            JudgmentHelper helper = new JudgmentHelper(questionItem);
            List<String> trueTexts = helper.getAnswers();
            bindPlainText(holder, trueTexts);
            String content = helper.getQuestion();
            addContentViews(holder, content, context);
            // show options
            holder.optionsLayout.setVisibility(View.VISIBLE);
            List<OptionWrapperItem> opts = helper.getOptions();
            addOptionViews(holder, opts, context);
        } else if (type == QuestionType.SINGLE_CHOICE.getValue()
                || type == QuestionType.MULTIPLE_CHOICE.getValue()) {
            /* 单选、多选 */
            ChoiceHelper helper = new ChoiceHelper(questionItem);
            List<String> trueTexts = helper.getAnswers();
            bindPlainText(holder, trueTexts);
            String content = helper.getQuestion();
            addContentViews(holder, content, context);
            // show options
            holder.optionsLayout.setVisibility(View.VISIBLE);
            List<OptionWrapperItem> options = helper.getOptions();
            addOptionViews(holder, options, context);
        } else if (type == QuestionType.SHORT_ANSWER.getValue()) {
            /* 简答 */
            ShortAnswerHelper helper = new ShortAnswerHelper(questionItem);
            List<String> trueTexts = helper.getAnswers();
            bindAnswerText(holder, trueTexts);
            String content = helper.getQuestion();
            addContentViews(holder, content, context);
            holder.optionsLayout.setVisibility(View.GONE);
        } else if (type == QuestionType.FILL_IN_THE_BLANK.getValue()) {
            /* 填空 */
            FillBlankHelper helper = new FillBlankHelper(questionItem);
            List<String> trueTexts = helper.getAnswers();
            bindAnswerText(holder, trueTexts);
            String content = helper.getQuestion();
            addContentViews(holder, content, context);
            holder.optionsLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CameraSearchCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                 int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.camera_search_card_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the layouts a card is built into; onBindViewHolder clears titleLayout and
     * optionsLayout on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardScrollView;
        TextView answerText;
        LinearLayout answerLayout;
        LinearLayout titleLayout;
        LinearLayout optionsLayout;

        /**
         * Provide a reference to the type of views that you are using (custom ViewHolder).
         */
        public ViewHolder(View view) {
            super(view);
            cardScrollView = view.findViewById(R.id.cardScrollView);
            answerText = view.findViewById(R.id.tv_answer);
            answerLayout = view.findViewById(R.id.ll_answer);
            titleLayout = view.findViewById(R.id.ll_title);
            optionsLayout = view.findViewById(R.id.ll_options);
        }
    }
}
