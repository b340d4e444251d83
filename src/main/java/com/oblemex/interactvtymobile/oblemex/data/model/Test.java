package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A test interactivity (GET tests/{id}): questions with their answers.
 */
public class Test implements Serializable {

    private int id;
    private String name;
    /**
     * Null, not empty, when the response omits questions.
     */
    private List<Question> questions;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * A question of a test with its answers, as GET tests/{id} sends them.
     */
    public static class Question implements Serializable {

        /**
         * Question and Answer are static nested classes, so Gson can create them on their own, and
         * serializing one does not pull in an enclosing Test.
         */
        private String question;
        private List<Answer> answers;

        public String getQuestion() {
            return question;
        }

        public List<Answer> getAnswers() {
            return answers;
        }
    }

    /**
     * An answer of a question; correct marks the right one(s).
     */
    public static class Answer implements Serializable {

        private String answer;
        /**
         * Primitive, so an answer whose JSON lacks correct reads as false.
         */
        private boolean correct;

        public String getAnswer() {
            return answer;
        }

        public boolean isCorrect() {
            return correct;
        }
    }
}
