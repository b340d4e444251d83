/*
 * Runs a quiz over the questions of the Test passed in the "test" argument, one question at a
 * time, with a single button whose meaning depends on the state. The fields index, hits and
 * checked are that state, and onButtonClick picks between checking the answer, moving to the next
 * question and finishing. showQuestion builds a radio button per answer, clears checked and
 * disables the button until a radio is picked. checkAnswer locks the radios, counts a hit and
 * shows the verdict. After the last question showScore replaces the question, and the next click
 * calls finishTest, which dismisses and notifies the hosting activity.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Test interactivity: asks the questions of the test (argument "test") one by one, tells after each
 * answer whether it was right, shows the score and then hands control back to the activity through
 * SelectQuestionListener.onFinishSelect(test id).
 */
public class TestDialogFragment extends DialogFragment {

    public interface SelectQuestionListener {
        void onFinishSelect(int requestCode);
    }

    private Test test;
    private List<Test.Question> questions;
    /**
     * Position of the current question; it equals questions.size() once the score is showing,
     * which is how onButtonClick knows the next click finishes.
     */
    private int index = 0;
    /**
     * Number of questions answered correctly; only checkAnswer increments it, at most once per
     * question.
     */
    private int hits = 0;
    /**
     * True between checkAnswer and the next showQuestion; while true the button means "next" and
     * radio changes no longer toggle it.
     */
    private boolean checked = false;

    private TextView counterView, questionView, resultView;
    private RadioGroup answersGroup;
    private Button button;

    public TestDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test ends only through its own button, so the activity always gets onFinishSelect.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_test, container, false);
        // requireArguments throws when no arguments bundle was set; a bundle without "test" gives
        // null, which the following lines turn into an empty quiz titled "".
        test = (Test) requireArguments().getSerializable("test");
        // With no questions showQuestion goes straight to showScore (0 of 0), and the first click
        // finishes.
        questions = test != null && test.getQuestions() != null ? test.getQuestions() : new ArrayList<>();

        TextView title = view.findViewById(R.id.test_title);
        counterView = view.findViewById(R.id.test_counter);
        questionView = view.findViewById(R.id.test_question);
        answersGroup = view.findViewById(R.id.test_answers);
        resultView = view.findViewById(R.id.test_result);
        button = view.findViewById(R.id.test_button);

        title.setText(test != null ? test.getName() : "");
        // showQuestion's clearCheck fires this with View.NO_ID after checked is reset, which is
        // what disables the button for a fresh question.
        answersGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (!checked) button.setEnabled(checkedId != View.NO_ID);
        });
        button.setOnClickListener(v -> onButtonClick());
        showQuestion();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Stretches the dialog to the screen width; done in onStart because the dialog window
            // exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Example with two questions: click 1 checks question 1, click 2 shows question 2, click 3
     * checks it, click 4 moves index to 2 and shows the score, click 5 finishes.
     */
    private void onButtonClick() {
        if (index >= questions.size()) {
            finishTest();
        } else if (!checked) {
            checkAnswer();
        } else {
            index++;
            showQuestion();
        }
    }

    private void showQuestion() {
        if (index >= questions.size()) {
            showScore();
            return;
        }
        Test.Question question = questions.get(index);
        // Reset before clearCheck below, so the change listener sees an unchecked question and
        // disables the button.
        checked = false;
        counterView.setText(getString(R.string.content_test_question, index + 1, questions.size()));
        questionView.setText(question.getQuestion());
        answersGroup.clearCheck();
        answersGroup.removeAllViews();
        if (question.getAnswers() != null) {
            for (Test.Answer answer : question.getAnswers()) {
                RadioButton radio = new RadioButton(requireContext());
                radio.setText(answer.getAnswer());
                // The tag carries the Answer itself, so checkAnswer reads its correctness without
                // mapping view ids back to answers.
                radio.setTag(answer);
                answersGroup.addView(radio);
            }
        }
        resultView.setVisibility(View.GONE);
        button.setText(R.string.content_test_check);
        button.setEnabled(false);
    }

    private void checkAnswer() {
        RadioButton selected = answersGroup.findViewById(answersGroup.getCheckedRadioButtonId());
        // Nothing selected: returns with no state change; the button is normally disabled in this
        // case anyway.
        if (selected == null) return;
        Test.Answer chosen = (Test.Answer) selected.getTag();
        checked = true;
        // Disables every radio so the answer cannot change after its verdict is shown.
        for (int i = 0; i < answersGroup.getChildCount(); i++) {
            answersGroup.getChildAt(i).setEnabled(false);
        }
        if (chosen.isCorrect()) {
            hits++;
            resultView.setText(R.string.content_test_right);
        } else {
            resultView.setText(getString(R.string.content_test_wrong, correctAnswers(questions.get(index))));
        }
        resultView.setVisibility(View.VISIBLE);
        button.setText(R.string.content_test_next);
    }

    /**
     * Joins the texts of the correct answers with ", "; for answers A (correct), B, C (correct) it
     * returns "A, C", and "" when none is correct. It is only reached after a radio was selected,
     * so the answers list is not null.
     */
    private static String correctAnswers(Test.Question question) {
        StringBuilder text = new StringBuilder();
        for (Test.Answer answer : question.getAnswers()) {
            if (answer.isCorrect()) {
                if (text.length() > 0) text.append(", ");
                text.append(answer.getAnswer());
            }
        }
        return text.toString();
    }

    private void showScore() {
        counterView.setVisibility(View.GONE);
        answersGroup.removeAllViews();
        resultView.setVisibility(View.GONE);
        // Example: 3 hits over 5 questions passes 3 and 5 to the content_test_score format.
        questionView.setText(getString(R.string.content_test_score, hits, questions.size()));
        button.setText(R.string.content_test_continue);
        button.setEnabled(true);
    }

    private void finishTest() {
        // The activity is read before dismiss() so the callback target does not depend on the
        // fragment staying attached after dismissal; without a test the id sent is 0.
        FragmentActivity activity = getActivity();
        dismiss();
        if (activity instanceof SelectQuestionListener) {
            ((SelectQuestionListener) activity).onFinishSelect(test != null ? test.getId() : 0);
        }
    }
}
