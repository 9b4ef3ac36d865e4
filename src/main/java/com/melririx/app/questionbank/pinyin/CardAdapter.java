/*
 * Renders each search hit as a card with an answer line, the question title split into text and
 * image pieces, an option list for judgment and choice questions, and the paper name.
 * onBindViewHolder picks a helper by the item's type value. Each helper supplies the question,
 * answers and options, and the private add and set methods turn these into views created on the
 * fly. Holders are recycled, so every bind first empties the dynamic layouts. The item list
 * belongs to the adapter and changes only through setItems or clearItems, each followed by a full
 * data-set notification.
 */
package com.melririx.app.questionbank.pinyin;

import questionui.HighlightUtils;
import questionui.QuestionType;

import questionhelper.ChoiceHelper;
import questionhelper.FillBlankHelper;
import questionhelper.JudgmentHelper;
import questionhelper.ShortAnswerHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melririx.app.R;
import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.OptionWrapperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import app.util.ScreenUtils;
import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Adapter-owned list. setItems copies into it, so later changes to the caller's list do not
     * reach the adapter.
     */
    private List<QuestionItem> items = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the card's root layout params are honored, and attachToRoot is
        // false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pinyin_search_card_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final QuestionItem questionItem = items.get(position);
        final int type = questionItem.getType();
        String paperName;

        // A recycled holder still holds the title and option views of the item it showed before,
        // and without these removals new views would stack under the old ones. The options area
        // starts INVISIBLE and each recognized type sets its own visibility. A type that matches
        // no branch therefore shows no title and an empty, invisible options area.
        holder.titleLayout.removeAllViews();
        holder.optionsLayout.setVisibility(View.INVISIBLE);
        holder.optionsLayout.removeAllViews();

        // Judgment and choice types fill the option list. Short-answer and fill-in-the-blank hide
        // it with GONE so it takes no space.
        if (type == QuestionType.JUDGMENT.getValue()) {
            JudgmentHelper judgmentHelper = new JudgmentHelper(questionItem);

            List<String> answers = judgmentHelper.getAnswers();
            setAnswerText(holder, answers);

            addTitleContent(holder, judgmentHelper.getQuestion(), context);

            holder.optionsLayout.setVisibility(View.VISIBLE);
            addOptions(holder, judgmentHelper.getOptions(), context);
        }
        else if (type == QuestionType.SINGLE_CHOICE.getValue()
                || type == QuestionType.MULTIPLE_CHOICE.getValue()
                || type == 301) {
            ChoiceHelper choiceHelper = new ChoiceHelper(questionItem);

            List<String> answers = choiceHelper.getAnswers();
            setAnswerText(holder, answers);

            addTitleContent(holder, choiceHelper.getQuestion(), context);

            holder.optionsLayout.setVisibility(View.VISIBLE);
            addOptions(holder, choiceHelper.getOptions(), context);

        }
        else if (type == QuestionType.SHORT_ANSWER.getValue()) {
            ShortAnswerHelper shortAnswerHelper = new ShortAnswerHelper(questionItem);

            List<String> answers = shortAnswerHelper.getAnswers();
            setAnswerText(holder, answers);

            addTitleContent(holder, shortAnswerHelper.getQuestion(), context);

            holder.optionsLayout.setVisibility(View.GONE);

        }
        else if (type == QuestionType.FILL_IN_THE_BLANK.getValue()) {
            FillBlankHelper fillBlankHelper = new FillBlankHelper(questionItem);

            List<String> answers = fillBlankHelper.getAnswers();
            setAnswerText(holder, answers);

            addTitleContent(holder, fillBlankHelper.getQuestion(), context);

            holder.optionsLayout.setVisibility(View.GONE);
        }

        // A null paper name shows as an empty name after the fixed prefix.
        String pName = questionItem.getPaperName();
        paperName = pName == null ? "" : pName;
        holder.paperNameView.setText(String.format("本地题库:%s", paperName));
    }

    /**
     * Joins all answers with ", " and turns <br> and <br/> into line breaks. For example, ["A",
     * "C"] becomes "[答案] A, C" and ["x<br>y"] becomes two lines. An empty list leaves only the
     * prefix. The list must be non-null because isEmpty is called on it directly.
     */
    private void setAnswerText(@NonNull ViewHolder holder, List<String> answers) {
        if (!answers.isEmpty()) {
            String s = TextUtils.join(", ", answers)
                    .replaceAll("<br>", "\n")
                    .replaceAll("<br/>", "\n");

            holder.answerView.setText(String.format("[答案] %s", s));
        }
        else {
            holder.answerView.setText("[答案] ");
        }
    }

    /**
     * Builds one horizontal row per option: the label in a TextView, then a vertical column
     * holding the option's detail as text and image pieces. The label and every text piece use
     * #FAFF00 when the wrapper is marked as a right answer and #FFFFFF otherwise, so correct
     * choices stand out. Images are not tinted. The 4dp top margin separates consecutive rows.
     */
    @SuppressLint("SetTextI18n")
    private void addOptions(@NonNull ViewHolder holder, List<OptionWrapperItem> answers, Context context) {
        for (OptionWrapperItem op : answers) {
            OptionItem optionItem = op.getOptionItem();
            String label = optionItem.getOption();
            String detail = optionItem.getDetail();
            
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = ScreenUtils.dpToPx(context, 4);
            linearLayout.setLayoutParams(layoutParams);

            TextView textView = new TextView(context);
            if (op.isRightAnswer()) {
                textView.setTextColor(Color.parseColor("#FAFF00"));
            } else {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            textView.setTextSize(14f);
            textView.setText(String.format("%s ", label));
            linearLayout.addView(textView);

            holder.optionsLayout.addView(linearLayout);

            // The column sits to the right of the label and grows vertically, so multi-line or
            // image details stay aligned under one another beside the label.
            LinearLayout subLinearLayout = new LinearLayout(context);
            subLinearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            subLinearLayout.setLayoutParams(subLayoutParams);

            linearLayout.addView(subLinearLayout);
            
            // Pieces starting with "<img" become ImageViews that Glide loads from the extracted
            // URL, and a piece with no URL is dropped. Text pieces convert only <br> into line
            // breaks. Empty pieces add nothing.
            List<String> splits = HighlightUtils.splitImages(detail);  // 适配图片
            for (String itemTitle : splits) {
                if (itemTitle.startsWith("<img")) {
                    String imageUrl = HighlightUtils.extractImageUrl(itemTitle);
                    if (StringUtils2.isNotEmpty(imageUrl)) {
                        ImageView imageView = new ImageView(context);
                        Glide.with(context).load(imageUrl).into(imageView);
                        subLinearLayout.addView(imageView);
                    }
                } else if (StringUtils2.isNotEmpty(itemTitle)) {
                    TextView subTextView = new TextView(context);
                    String s = itemTitle.replaceAll("<br>", "\n");
                    if (op.isRightAnswer()) {
                        subTextView.setTextColor(Color.parseColor("#FAFF00"));
                    } else {
                        subTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    subTextView.setText(s);
                    subLinearLayout.addView(subTextView);
                }
            }
        }
    }

    /**
     * Adds the question content to the title layout piece by piece: images load through Glide and
     * text goes to highlightText with #22C78F and #ffffff. key counts every piece, skipped ones
     * included, so the "[题目] " prefix appears only for piece 0. It is inlined into text, or added
     * as a separate TextView before an image. An image piece followed by a text piece yields
     * label, image, text. If piece 0 is empty text or an image without a URL, no prefix appears at
     * all.
     */
    private void addTitleContent(@NonNull ViewHolder holder, String content, Context context) {
        // Null or empty content adds no views, so the title layout stays as the bind cleared it.
        if (StringUtils2.isEmpty(content)) {
            content = "";
        }

        if (StringUtils2.isNotEmpty(content)) {
            int key = 0;
            List<String> splits = HighlightUtils.splitImages(content);  // 适配图片
            for (String s : splits) {
                if (s.startsWith("<img")) {
                    String imageUrl = HighlightUtils.extractImageUrl(s);
                    if (StringUtils2.isNotEmpty(imageUrl)) {
                        ImageView imageView = new ImageView(context);
                        Glide.with(context).load(imageUrl).into(imageView);
                        if (key == 0) {
                            TextView keyTextView = new TextView(context);
                            keyTextView.setText("[题目] ");
                            holder.titleLayout.addView(keyTextView);
                        }
                        holder.titleLayout.addView(imageView);
                    }
                } else if (StringUtils2.isNotEmpty(s)) {
                    TextView subTextView = new TextView(context);
                    String title = s.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
                    if (key == 0) {
                        title = "[题目] " + title;
                    }
                    subTextView.setText(HighlightUtils.highlightText(title, "#22C78F", "#ffffff"));
                    holder.titleLayout.addView(subTextView);
                }

                key += 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the whole list. Because of the full notification, every visible card is rebound.
     */
    public void setItems(List<QuestionItem> queryItems) {
        items.clear();
        items.addAll(queryItems);
        notifyDataSetChanged();
    }

    /**
     * Used when the keyboard panel returns, so stale cards are not shown when results reappear.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's fixed views once per inflated layout, so binds only fill them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ScrollView scrollView;
        TextView answerView; // 答案
        LinearLayout titleLayout; // 题干
        LinearLayout optionsLayout; // 选项
        TextView paperNameView; // 题库名

        public ViewHolder(View itemView) {
            super(itemView);
            scrollView = itemView.findViewById(R.id.cardScrollView);
            answerView = itemView.findViewById(R.id.tv_answer);
            titleLayout = itemView.findViewById(R.id.ll_title);
            optionsLayout = itemView.findViewById(R.id.ll_options);
            paperNameView = itemView.findViewById(R.id.tv_local_paper_name);
        }
    }
}
