package app.model;

import java.util.ArrayList;

/**
 * A quiz question with its answers, or one answer of a question (answer, its 1-based code, and the
 * question it belongs to).
 */
public class QuizQuestion {
    public String question;
    public int questionNumber;
    public int questionId;
    public boolean selected;
    public String questionType;
    public ArrayList<QuizQuestion> answers;
    public String answer;
    public int answerCode;

    public QuizQuestion(String answer, int answerCode, boolean selected, String question) {
        this.answer = answer;
        this.answerCode = answerCode;
        this.selected = selected;
        this.question = question;
    }

    public QuizQuestion(String question, int questionNumber, int questionId, boolean selected, String questionType,
                        ArrayList<QuizQuestion> answers) {
        this.question = question;
        this.questionNumber = questionNumber;
        this.questionId = questionId;
        this.selected = selected;
        this.questionType = questionType;
        this.answers = answers;
    }
}
