/*
 * Shows a fixed list of FAQ entries, each a question paired with its answer from two string-array
 * resources, in a vertical RecyclerView. start passes an entry-source string as the "enter" extra,
 * and onCreate reads it back into enterSource. The close button uses enterSource to decide whether
 * to open the settings screen after leaving. onCreate checks that both arrays have the same length
 * before the adapter is attached, which lets FaqAdapter index both arrays with the same position.
 */
package com.fenrario.flashlight.pages.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.setting.SettingActivity;
import com.safedk.android.utils.Logger;

public class FaqActivity extends BaseActivity {

    /**
     * The source string is stored under the "enter" extra; clickHandler later compares it with
     * "feedback" when the page is closed.
     */
    public static void start(Context context,String enter) {
        Intent intent = new Intent(context, FaqActivity.class);
        intent.putExtra("enter", enter);
        startActivityLogged(context, intent);
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @BindView(R.id.rv_faq)
    RecyclerView rvFaq;
    /**
     * Filled by FaqActivity_ViewBinding from resources; the two arrays are matched by index, so
     * entry i of faqQuestion goes with entry i of faqAnswer.
     */
    @BindArray(R.array.faq_question)
    String[] faqQuestion;
    @BindArray(R.array.faq_answer)
    String[] faqAnswer;

    private String enterSource ;

    @OnClick(R.id.iv_close)
    void clickHandler(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                onBackPressed();
                // Runs after onBackPressed, so a page opened with "feedback" as its source is
                // closed and the settings screen is started in its place.
                if(enterSource.equals("feedback")){
                    SettingActivity.start(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // The arrays are read right after setContentView, so they must be bound by then. A length
        // mismatch fails here rather than as an index error while scrolling.
        if (faqQuestion.length != faqAnswer.length) {
            throw new IllegalStateException("question count not equal to answer count");
        }
        rvFaq.setLayoutManager(new LinearLayoutManager(this));
        rvFaq.setAdapter(new FaqAdapter());
        // Read after the adapter is attached; the value is only needed once the close button is
        // pressed.
        enterSource = getIntent().getStringExtra("enter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class FaqAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.questionView.setText(faqQuestion[position]);
            holder.answerView.setText(faqAnswer[position]);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View  faqCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
            return new ItemViewHolder(faqCardView);
        }

        @Override
        public int getItemCount() {
            // The count comes from the questions alone; the length check in onCreate keeps every
            // position valid for faqAnswer too.
            return faqQuestion.length;
        }
    }

    /**
     * Holds the two text views, found once per inflated item, so binding a recycled row only sets
     * text.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView questionView;
        final TextView answerView;
        ItemViewHolder(View faqCardView) {
            super(faqCardView);
            questionView = faqCardView.findViewById(R.id.tv_question);
            answerView = faqCardView.findViewById(R.id.tv_answer);
        }
    }
}
